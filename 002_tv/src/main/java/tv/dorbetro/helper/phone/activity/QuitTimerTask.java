package tv.dorbetro.helper.phone.activity;

import java.util.TimerTask;

/**
 * Runs one second after the first back press on NewMainAct and disarms the pending quit.
 */
public final class QuitTimerTask extends TimerTask {
	private final NewMainAct activity;

	public QuitTimerTask(NewMainAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This runs on the Timer's thread, not the main thread. A back press after it no longer
		// quits.
		NewMainAct.resetQuitPending(activity);
	}
}
