package tv.dorbetro.helper.phone.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the screens of the other version that registered themselves, weakly, so a finished screen
 * is not kept alive; dropped references are cleared on each register.
 */
public final class ActivityTracker {
	public static final ActivityTracker instance = new ActivityTracker();

	private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private ActivityTracker() {
	}

	/**
	 * Registering a screen again replaces its old entry, so each live screen is held once. Entries
	 * whose screen has been collected are removed in the same pass.
	 */
	public synchronized void register(Activity activity) {
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
