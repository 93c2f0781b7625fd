package mobi.ralvoto.common;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler on the main thread that holds its owner (an activity, view or service) weakly, so a
 * pending message does not keep it alive; getOwner() is null once the owner has been collected.
 */
public class WeakHandler<T> extends Handler {
	private final WeakReference<T> owner;

	public WeakHandler(T owner) {
		// Bound to the main looper whatever thread builds it, so messages are always handled on
		// the main thread.
		super(Looper.getMainLooper());
		this.owner = new WeakReference<T>(owner);
	}

	public T getOwner() {
		// Callers must check for null before using the owner.
		return owner.get();
	}
}
