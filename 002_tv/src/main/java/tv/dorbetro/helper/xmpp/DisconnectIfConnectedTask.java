/*
 * Runnable that disconnects the service's XMPP connection on a worker thread, but only when the
 * connection exists and is still connected.
 */
package tv.dorbetro.helper.xmpp;

final class DisconnectIfConnectedTask implements Runnable {

	final XmppBinderImpl binder;

	DisconnectIfConnectedTask(XmppBinderImpl binder) {
		this.binder = binder;
	}

	@Override
	public final void run() {
		if ((binder.service.xmppConnection != null) && binder.service.xmppConnection.isConnected()) {
			binder.service.disconnect();
		}
	}

}
