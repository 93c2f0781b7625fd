package mobi.ralvoto.update.check;

/**
 * Result of UpdateChecker.checkUpdate, on the main thread.
 */
public interface UpdateCallback {

	/**
	 * UpdateChecker passes the version name as the description.
	 */
	void onNeedUpdate(String url, String description);

	void onNoUpdate();
}
