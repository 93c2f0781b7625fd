/*
 * Turns Smack connection events into service status updates and broadcasts. A normal close reports
 * CONNECTION_CLOSE with broadcast type 15. A close on error reports LOGIN_FAIL with type 14. A
 * failed reconnection reports LOGIN_FAIL and disconnects if the connection still counts as
 * authenticated. reconnectingIn and reconnectionSuccessful only log.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Intent;

import org.jivesoftware.smack.AbstractConnectionListener;

final class XmppConnectionListener extends AbstractConnectionListener {

	final XmppService service;

	XmppConnectionListener(XmppService service) {
		this.service = service;
	}

	@Override
	public final void connectionClosed() {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "ConnectionListener connectionClosed");
		}
		service.notifyStatus(ConnectError.CONNECTION_CLOSE);
		Intent intent = XmppService.createBroadcastIntent(service.getApplicationContext());
		intent.putExtra("xmpp_type", 15);
		service.sendBroadcast(intent);
	}

	@Override
	public final void connectionClosedOnError(Exception e) {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "ConnectionListener connectionClosedOnError " + e);
		}
		service.notifyStatus(ConnectError.LOGIN_FAIL);
		Intent intent = XmppService.createBroadcastIntent(service.getApplicationContext());
		intent.putExtra("xmpp_type", 14);
		// The exception message is sent as a string and may be null.
		intent.putExtra("xmpp_result", e.getMessage());
		service.sendBroadcast(intent);
	}

	@Override
	public final void reconnectingIn(int time) {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "ConnectionListener reconnectingIn " + time);
		}
	}

	@Override
	public final void reconnectionSuccessful() {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "ConnectionListener reconnectionSuccessful ");
		}
	}

	@Override
	public final void reconnectionFailed(Exception e) {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "ConnectionListener reconnectionFailed " + e);
		}
		service.notifyStatus(ConnectError.LOGIN_FAIL);
		if (service.xmppConnection != null && service.xmppConnection.isAuthenticated()) {
			service.disconnect();
		}
	}
}
