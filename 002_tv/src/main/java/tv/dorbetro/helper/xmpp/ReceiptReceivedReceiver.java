/*
 * Rebroadcasts each delivery receipt as an Android intent built by the service's shared factory,
 * carrying the sender, recipient and receipt id under xmpp_type 12.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

import android.content.Intent;

import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

@SuppressWarnings("deprecation")
final class ReceiptReceivedReceiver implements ReceiptReceivedListener {

	final XmppService service;

	ReceiptReceivedReceiver(XmppService service) {
		this.service = service;
	}

	@Override
	public final void onReceiptReceived(String fromJID, String toJID, String receiptID) {
		if (Logger.DEBUG) {
			Logger.debug("mspXmppService", "receipt received from " + fromJID + " : receiptID " + receiptID);
		}
		final Intent intent = XmppService.createBroadcastIntent(service.getApplicationContext());
		// Unlike the displayed-event broadcast, which uses type 13, this one also fills xmpp_to
		// with the receiving address.
		intent.putExtra("xmpp_type", 12);
		intent.putExtra("xmpp_from", fromJID);
		intent.putExtra("xmpp_to", toJID);
		intent.putExtra("xmpp_eid", receiptID);
		service.sendBroadcast(intent);
	}
	
}
