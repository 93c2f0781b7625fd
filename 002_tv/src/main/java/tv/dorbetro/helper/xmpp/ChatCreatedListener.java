/*
 * Attaches a message listener to each chat opened by the remote side, so its messages reach the
 * service's broadcast path; chats created locally get no listener.
 */
package tv.dorbetro.helper.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;

final class ChatCreatedListener implements ChatManagerListener {

	final XmppService service;

	ChatCreatedListener(XmppService service) {
		this.service = service;
	}

	@Override
	public final void chatCreated(Chat chat, boolean createdLocally) {
		if (!createdLocally) {
			chat.addMessageListener(new CreatedChatMessageListener(this));
		}
	}
	
}
