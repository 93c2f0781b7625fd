package tv.dorbetro.helper.phone.activity;

/**
 * Runs a MainDeviceInfoCollector off the main thread.
 */
public final class DeviceInfoTask implements Runnable {
	private final MainDeviceInfoCollector collector;

	public DeviceInfoTask(MainDeviceInfoCollector collector) {
		this.collector = collector;
	}

	@Override
	public void run() {
		// If the collector's init never ran, package and channel are logged as "null".
		collector.collect();
	}
}
