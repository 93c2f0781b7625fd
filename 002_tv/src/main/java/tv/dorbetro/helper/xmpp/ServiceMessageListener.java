/*
 * Passes every message from any chat it is attached to straight to the service broadcast helper;
 * the chat argument is ignored.
 */
package tv.dorbetro.helper.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

final class ServiceMessageListener implements MessageListener {

	final XmppService service;

	ServiceMessageListener(XmppService service) {
		this.service = service;
	}

	@Override
	public final void processMessage(Chat chat, Message message) {
		XmppService.sendXmppReceiverBroadcast(service, message);
	}
	
}
