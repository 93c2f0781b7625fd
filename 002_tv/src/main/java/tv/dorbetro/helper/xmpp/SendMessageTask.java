/*
 * Runnable that sends one message through the service on a worker thread, then broadcasts an
 * outcome of type 20.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Intent;

import java.util.HashMap;

final class SendMessageTask implements Runnable {

	final XmppBinderImpl binder;

	final String recipient;
	final String text;
	final String messageId;
	final HashMap properties;
	final long dbId;

	SendMessageTask(XmppBinderImpl binder, String recipient, String text, String messageId, HashMap properties,
			long dbId) {
		this.binder = binder;
		this.recipient = recipient;
		this.text = text;
		this.messageId = messageId;
		this.properties = properties;
		this.dbId = dbId;
	}

	@Override
	public final void run() {
		String msgId = binder.service.sendMessage(recipient, text, messageId, properties);
		Intent intent = XmppService.createBroadcastIntent(binder.service.getApplicationContext());
		intent.putExtra("xmpp_type", 20);
		// xmpp_send_status is set to true whatever sendMessage returned. The returned id is added
		// only when it is non-null, and dbId is echoed back unchanged.
		intent.putExtra("xmpp_send_status", true);
		if (msgId != null) {
			intent.putExtra("xmpp_eid", msgId);
		}
		intent.putExtra("xmpp_dbid", dbId);
		binder.service.sendBroadcast(intent);
	}

}
