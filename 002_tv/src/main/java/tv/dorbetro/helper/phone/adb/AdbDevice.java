package tv.dorbetro.helper.phone.adb;

/**
 * A TV found on the LAN with its adb port open. The address "ip:port" is its adb serial.
 * Status: 0 usable, 1 connecting, 2 failed (offline or connect failed).
 */
public class AdbDevice {
	private final String ip;
	private final int port;
	private final String label;
	/**
	 * A new device starts as usable (0).
	 */
	private int status = 0;

	public AdbDevice(String ip, int port, String label) {
		this.ip = ip;
		this.port = port;
		this.label = label;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}

	public String getAddress() {
		// For example, host "tv" with port 1234 gives "tv:1234".
		return ip + ":" + port;
	}

	/** The host name the LAN gives the TV, or null when it has none. */
	public String getLabel() {
		return label;
	}

	public String getName() {
		// Same as getLabel, so it is null too when the TV has no host name.
		return label;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
