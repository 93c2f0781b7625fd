/*
 * Displays one adb device as a list row with name, address and a tappable state label.
 * onFinishInflate must run before bind, because bind writes to the views it looks up. bind loads
 * the device at the given position from DorbetroApp, shows its label or a default, and sets the
 * state text and spinner from the status code. Tapping the state label hands the row to
 * DeviceClickListener, which reads its device, position and views directly.
 */
package tv.dorbetro.helper.phone.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.util.FileUtil;

public class DevicesListItem extends RelativeLayout {
    private TextView nameView = null;
    private TextView addressView = null;
    TextView stateView = null;
    ProgressBar progressBar = null;
    private final Typeface typeface;
    int position = 0;
    AdbDevice device = null;
    /**
     * Shared by every row; DeviceClickListener reads and sets it so that only one connection
     * attempt starts at a time.
     */
    public static boolean mConnecting = false;
    
    
    
    public DevicesListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		typeface = FileUtil.getTypeface(context);
	}

	public DevicesListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		typeface = FileUtil.getTypeface(context);
	}

	public DevicesListItem(Context context) {
		super(context);
		typeface = FileUtil.getTypeface(context);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		nameView = (TextView) findViewById(R.id.device_name);
		addressView = (TextView) findViewById(R.id.device_address);
		stateView = (TextView) findViewById(R.id.state);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		nameView.setTypeface(typeface);
		addressView.setTypeface(typeface);
		stateView.setTypeface(typeface);
	}

	/**
	 * position must index DorbetroApp's device list; an out-of-range value throws from get().
	 */
	public void bind(int position, Handler handler) {
		this.position = position;
		this.device = DorbetroApp.getInstance().getDevices()
				.get(this.position);
		String label = device.getLabel();
		// A null or empty label falls back to the msh_my_tv string.
		if(TextUtils.isEmpty(label)){
			label = getContext().getResources().getString(
					R.string.msh_my_tv);
		}
		nameView.setText(label);
		addressView.setText(device.getAddress());
		int status=device.getStatus();
		// Status 1 shows the connecting text with the spinner. 0, 2 and any other value show the
		// connect text with the spinner hidden.
		switch (status) {
		case 0:
		case 2:
			progressBar.setVisibility(View.INVISIBLE);
			stateView.setText(getContext().getResources().getString(R.string.msh_phone_connect));
			break;
		case 1:
			stateView.setText(getContext().getResources().getString(R.string.msh_phone_connecting));
			progressBar.setVisibility(View.VISIBLE);
			break;
		default:
			progressBar.setVisibility(View.INVISIBLE);
			stateView.setText(getContext().getResources().getString(R.string.msh_phone_connect));
			break;
		}
		
		// A new listener is attached on every bind, so a recycled row reports its current position
		// and device.
		stateView.setOnClickListener(new DeviceClickListener(this,handler));
	}

    public void unbind(){
    	device =null;
    }
}
