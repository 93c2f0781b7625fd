package tv.dorbetro.helper.phone.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Runs the screens' network tasks one after another on a background thread, and checks phone
 * numbers.
 */
public final class TaskExecutor {
	private static TaskExecutor instance;

	// A mainland mobile number: 11 digits starting with 1, e.g. 13800138000.
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	/**
	 * A single thread runs tasks in the order they were given, so a slow task holds back every
	 * task after it.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private TaskExecutor() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance with its own executor.
	 */
	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}

	public static boolean isValidPhone(String phone) {
		// Null gives false, as do a "+86" prefix, spaces or dashes.
		return phone != null && PHONE.matcher(phone).matches();
	}
}
