package tv.dorbetro.helper.phone.adb;

import android.content.Context;

import com.landatia.helper.tv.installer.util.Logger;
import com.landatia.helper.tv.installer.util.ShellExecutor;
import com.landatia.helper.tv.installer.util.ShellResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The adb commands the phone runs against a TV, each through the `adb` command. Results are read
 * from adb's output as adb prints it.
 */
public final class AdbUtils {
	/** The TV installer package, shipped in the assets. */
	static final String INSTALLER_ASSET = "installer.apk";

	private AdbUtils() {
	}

	/** "connected to ..." or "already connected to ..." count as connected. */
	public static boolean connect(AdbDevice device) {
		if (device == null) {
			return false;
		}
		// adb connect takes the address as host:port. A null result or null output counts as not
		// connected, the same as any other output without "connected to".
		ShellResult result = ShellExecutor.execute("adb connect " + device.getAddress(), 15000L);
		return result != null && result.output != null && result.output.contains("connected to");
	}

	public static void disconnect(AdbDevice device) {
		if (device != null) {
			ShellExecutor.execute("adb disconnect " + device.getAddress(), 15000L);
		}
	}

	/**
	 * Copies the installer package out of the assets and installs it on the device, replacing an
	 * installed one. True only when the device's package manager reports Success.
	 */
	public static boolean pushAndInstall(Context context, AdbDevice device) {
		// An earlier copy in the files directory is overwritten, because FileOutputStream
		// truncates the file.
		File apk = new File(context.getFilesDir(), INSTALLER_ASSET);
		try {
			copyAsset(context, INSTALLER_ASSET, apk);
		} catch (IOException e) {
			Logger.error("AdbUtils", "copy " + INSTALLER_ASSET + " failed: " + e);
			// A failed copy never reaches adb, even though a partial file may remain.
			return false;
		}
		// -r lets the install replace a package already on the TV. The timeout is 120 s, against
		// 15 s for connect and disconnect.
		ShellResult result = ShellExecutor.execute("adb -s " + device.getAddress() + " install -r " + apk.getAbsolutePath(), 120000L);
		return result != null && result.output != null && result.output.contains("Success");
	}

	/** am prints "Starting: ..." and, when the activity can't be started, "Error ...". */
	public static boolean startActivity(AdbDevice device, String packageName, String className) {
		ShellResult result = ShellExecutor.execute("adb -s " + device.getAddress() + " shell am start -n " + packageName + "/" + className, 30000L);
		// Any "Error" in the output fails the call, even when "Starting:" is also there.
		return result != null && result.output != null && result.output.contains("Starting:")
				&& !result.output.contains("Error");
	}

	/**
	 * Copies in 8 KB chunks and writes only the bytes read, so the last short chunk adds nothing
	 * extra.
	 */
	private static void copyAsset(Context context, String name, File file) throws IOException {
		InputStream in = context.getAssets().open(name);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
