package mobi.ralvoto.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.landatia.helper.phone.R;

/**
 * Scans a code from the camera preview: each preview frame (NV21) is decoded with zxing until one
 * holds a code. The caller gets RESULT_OK with the text under "SCAN_RESULT" and the format's name
 * under "SCAN_RESULT_FORMAT". As a tab of ScanMainActivity, the host answers its caller.
 */
public class ScanCodeActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	/**
	 * One reader serves every frame. It is reset after each attempt, so nothing from one frame
	 * carries into the next.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera = null;
	private SurfaceHolder surfaceHolder = null;
	/**
	 * Set after the first result, so frames still arriving before the camera stops are ignored.
	 */
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_code);
		((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws when the camera is busy or not allowed. That is handled the same
			// as no camera.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.msh_phone_camera_error, Toast.LENGTH_SHORT).show();
			return;
		}
		// The preview is portrait, as the activity is.
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		// Without a surface yet, the preview starts once surfaceCreated hands one over.
		setPreviewDisplay();
		// Starts the preview even without a surface yet; surfaceCreated attaches the surface
		// later.
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before release, so no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void setPreviewDisplay() {
		// Called from both onResume and surfaceCreated. Whichever runs second attaches the
		// surface.
		if (camera != null && surfaceHolder != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
			} catch (Exception e) {
				Toast.makeText(this, R.string.msh_phone_camera_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		setPreviewDisplay();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// A later onResume then waits for the new surface.
		surfaceHolder = null;
	}

	/**
	 * A frame without a readable code is dropped; the next one is tried.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done || data == null) {
			return;
		}
		// The preview size is read for every frame, and the whole frame is scanned with no crop.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads the first width × height bytes of the NV21 frame, the luminance plane. For
		// example, 640×480 uses 307200 bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		done = true;
		// The result carries the action of the intent that started the scan.
		Intent intent = new Intent(getIntent().getAction());
		intent.putExtra("SCAN_RESULT", result.getText());
		intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
		// As a tab, the result is set on the host, and the host answers its caller.
		Activity target = getParent() != null ? getParent() : this;
		target.setResult(RESULT_OK, intent);
		target.finish();
	}
}
