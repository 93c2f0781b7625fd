/*
 * Treats a failed server ping as a dead link: it disconnects through the service and, only while
 * the static enabled flag is set, asks the connection's reconnection manager to log in again.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smackx.ping.PingFailedListener;

final class PingFailedHandler implements PingFailedListener {

	final XmppService service;

	PingFailedHandler(XmppService service) {
		this.service = service;
	}

	@Override
	public final void pingFailed() {
		if (Logger.DEBUG) {
			Logger.debug("mspXmppService", "ping server failed ");
		}
		// Nothing happens if no connection exists yet.
		if (service.xmppConnection != null) {
			service.disconnect();
			if (XmppService.enabled) {
				ReconnectionManager manager = service.xmppConnection.getReconnectionManager();
				XmppConnectionImpl.relogin(manager);
			}
		}
	}
	
}
