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

	/**
	 * The token parameter is stored as messageId.
	 */
	SendMessageTask(XmppBinderImpl binder, String receiver, String text, String token, HashMap properties,
			long dbId) {
		this.binder = binder;
		recipient = receiver;
		this.text = text;
		this.messageId = token;
		this.properties = properties;
		this.dbId = dbId;
	}

	@Override
	public final void run() {
		String msgId = binder.service.sendMessage(recipient, text, messageId, properties);
		Intent intent2 = XmppService.createBroadcastIntent(binder.service.getApplicationContext());
		// Broadcast type 20 always reports send_status true. xmpp_eid is added only when the
		// service returned an id.
		intent2.putExtra("xmpp_type", 20);
		intent2.putExtra("xmpp_send_status", true);
		if (msgId != null) {
			intent2.putExtra("xmpp_eid", msgId);
		}
		intent2.putExtra("xmpp_dbid", dbId);
		binder.service.sendBroadcast(intent2);
	}

}
