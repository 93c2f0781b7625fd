package tv.dorbetro.helper.phone.adb;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.landatia.helper.tv.installer.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds TVs on the LAN: probes the adb port of every host of the Wi-Fi address's /24 subnet.
 * Each TV found goes to the handler as message 10000 (obj: the AdbDevice), then 10001 tells the
 * scan is finished. The adb work of the callers runs on getExecutor().
 */
public final class DeviceScanner {
	public static final int MSG_DEVICE_FOUND = 10000;
	public static final int MSG_SCAN_FINISHED = 10001;
	static final int ADB_PORT = 5555;
	/**
	 * Connect timeout in milliseconds. With 32 probe threads, 254 hosts take 8 rounds, so about 4
	 * s when no host answers, plus host name lookups.
	 */
	private static final int PROBE_TIMEOUT = 500;

	/**
	 * Grows a thread for each concurrent task. Scans and the callers' adb work share this pool.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	/** A new scan makes the reports of one still running stale. */
	private static final AtomicInteger round = new AtomicInteger();

	private DeviceScanner() {
	}

	public static ExecutorService getExecutor() {
		return executor;
	}

	/** Starts a fresh scan; an earlier one still running reports no more. */
	public static void startScan(Context context, Handler handler) {
		round.incrementAndGet();
		scanSubnet(context, handler);
	}

	/** Scans the subnet once more, reporting to the handler. */
	public static void scanSubnet(Context context, final Handler handler) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// WifiInfo gives 0 when there is no address. The address is read on the caller's thread,
		// not in the task.
		final int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		// scanSubnet keeps the current round. Only startScan makes an earlier running scan stale.
		final int current = round.get();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// No Wi-Fi address, no LAN to scan.
				if (ip != 0) {
					scan(ip, handler, current);
				}
				// The finished message goes out even without an address, unless a newer scan
				// started meanwhile.
				if (current == round.get()) {
					handler.sendEmptyMessage(MSG_SCAN_FINISHED);
				}
			}
		});
	}

	/** ip is the int WifiInfo gives: its lowest byte is the address's first. */
	private static void scan(int ip, final Handler handler, final int current) {
		// Example: ip 0x0A01A8C0 gives "192.168.1.", because each byte is taken from the lowest
		// upward.
		final String subnet = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + ".";
		ExecutorService probes = Executors.newFixedThreadPool(32);
		// Hosts 1 to 254. The .0 and .255 addresses of the /24 are skipped.
		for (int host = 1; host < 255; host++) {
			final String address = subnet + host;
			probes.execute(new Runnable() {
				@Override
				public void run() {
					// Rounds are checked before the probe and again after the host name lookup,
					// since both can take time after a newer scan started.
					if (current == round.get() && probe(address)) {
						AdbDevice device = new AdbDevice(address, ADB_PORT, hostName(address));
						if (current == round.get()) {
							handler.obtainMessage(MSG_DEVICE_FOUND, device).sendToTarget();
						}
					}
				}
			});
		}
		probes.shutdown();
		try {
			// Waits at most 5 minutes. An interrupt cancels the probes not yet run.
			probes.awaitTermination(5, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			probes.shutdownNow();
		}
	}

	private static boolean probe(String address) {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, ADB_PORT), PROBE_TIMEOUT);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private static String hostName(String address) {
		try {
			String name = InetAddress.getByName(address).getHostName();
			// getHostName gives back the address text when no name is found, and that counts as no
			// name.
			return address.equals(name) ? null : name;
		} catch (IOException e) {
			Logger.debug("DeviceScanner", "no host name for " + address);
			return null;
		}
	}
}
