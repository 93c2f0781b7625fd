/*
 * Runnable that calls getEncryptKey with "mtv" and the given credentials. If a result comes back,
 * it stores the result's message as the service's userId. getRalvotoId runs it on a thread and
 * joins that thread.
 */
package tv.dorbetro.helper.xmpp;

final class FetchTokenTask implements Runnable {

	final XmppBinderImpl binder;

	final String username;
	final String password;

	FetchTokenTask(XmppBinderImpl binder, String username, String password) {
		this.binder = binder;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void run() {
		PushResult ret = XmppUtils.getEncryptKey(binder.service.getApplicationContext(), "mtv", username, password);
		if (ret != null) {
			binder.service.userId = ret.getMessage();
		}
	}

}
