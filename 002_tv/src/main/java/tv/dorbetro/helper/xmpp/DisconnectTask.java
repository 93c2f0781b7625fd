/*
 * When run, disconnects the service's XMPP connection and then clears it on the service; a null
 * connection makes the task do nothing.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

final class DisconnectTask implements Runnable {
	
	final XmppService service;

	DisconnectTask(XmppService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// If disconnect throws, the exception is only logged and clearConnection is skipped, so
		// the service keeps its connection reference.
		try {
			if (service.xmppConnection != null) {
				service.xmppConnection.disconnect();
				XmppService.clearConnection(service);
			}
		} catch (Exception e) {
			Logger.error("mspXmppService", "disconnect xmpp exception " + e);
		}
	}
	
}
