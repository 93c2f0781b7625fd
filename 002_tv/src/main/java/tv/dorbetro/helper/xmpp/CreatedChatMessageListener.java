/*
 * Forwards every message in a remotely opened chat to the service broadcast helper, reaching the
 * service through the listener that created it.
 */
package tv.dorbetro.helper.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

final class CreatedChatMessageListener implements MessageListener {

	/**
	 * Held only to reach its service field when a message arrives.
	 */
	final ChatCreatedListener owner;

	CreatedChatMessageListener(ChatCreatedListener owner) {
		this.owner = owner;
	}

	@Override
	public final void processMessage(Chat chat, Message message) {
		XmppService.sendXmppReceiverBroadcast(owner.service, message);
	}

}
