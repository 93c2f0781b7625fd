/*
 * Turns message-event notifications into Android broadcasts, but only for the displayed event; the
 * delivered, composing, offline and cancelled callbacks are empty. Each broadcast intent comes
 * from the service's shared factory and is sent through the service.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

import android.content.Intent;

import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;

final class MessageEventBroadcaster implements MessageEventNotificationListener {

	final XmppService service;

	MessageEventBroadcaster(XmppService service) {
		this.service = service;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void deliveredNotification(String fromJID, String packetID) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void displayedNotification(String fromJID, String packetID) {
		// The Logger.DEBUG check skips building the log string when debug output is off.
		if (Logger.DEBUG) {
			Logger.debug("mspXmppService", "displayedNotification from " + fromJID + " : packetID " + packetID);
		}
		// xmpp_type separates this broadcast from the receipt broadcast, which uses 12; xmpp_from
		// and xmpp_eid carry the sender and the packet id from the notification.
		final Intent intent = XmppService.createBroadcastIntent(service.getApplicationContext());
		intent.putExtra("xmpp_type", 13);
		intent.putExtra("xmpp_from", fromJID);
		intent.putExtra("xmpp_eid", packetID);
		service.sendBroadcast(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void composingNotification(String fromJID, String packetID) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void offlineNotification(String fromJID, String packetID) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void cancelledNotification(String fromJID, String packetID) {
	}
	
}
