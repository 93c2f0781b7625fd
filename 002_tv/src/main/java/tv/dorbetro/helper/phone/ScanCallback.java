package tv.dorbetro.helper.phone;

/**
 * Told when the app-wide LAN scan that DorbetroApp started has finished.
 */
public interface ScanCallback {

	/**
	 * Called on the main thread, from DorbetroApp's scan handler.
	 */
	void onScanFinished();
}
