package tv.dorbetro.helper.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.dorbetro.helper.xmpp.IXmppService;

/**
 * The app's side of the XMPP service's broadcasts ("dorbetro_xmpp_broadcast").
 */
public class XmppReceiver {

	/**
	 * Registered by XmppService on its own broadcast action with its binder, so that the app can
	 * ask the service to send without binding to it. Every report the service broadcasts carries
	 * "xmpp_type"; an intent without it is a request: one with "xmpp_to" and "xmpp_text" is sent
	 * through the binder, and the service answers with its type 20 report carrying the request's
	 * "xmpp_dbid" and the packet id.
	 */
	public static class XmppMsgReceiver extends BroadcastReceiver {

		/**
		 * Every request goes through this binder.
		 */
		final IXmppService binder;

		/**
		 * The context is the application's; the broadcasts come with their own.
		 */
		public XmppMsgReceiver(Context context, IXmppService binder) {
			this.binder = binder;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The service's own reports use the same action, so skipping anything with a type
			// keeps them from being sent again.
			if (intent.hasExtra("xmpp_type")) {
				return;
			}
			String to = intent.getStringExtra("xmpp_to");
			String text = intent.getStringExtra("xmpp_text");
			// A request without a recipient or text is dropped. A missing dbid is 0, and a missing
			// eid or token is null.
			if (to != null && text != null) {
				binder.sendMessage(to, text, intent.getLongExtra("xmpp_dbid", 0), intent.getStringExtra("xmpp_eid"),
						intent.getStringExtra("xmpp_token"));
			}
		}
	}
}
