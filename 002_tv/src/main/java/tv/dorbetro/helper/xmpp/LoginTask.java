/*
 * Runnable that performs a blocking login and hands the outcome back through a shared Intent.
 * XmppBinderImpl.login reads that Intent after joining the thread. The outcome is stored as the
 * ConnectError ordinal under "xmpp_result" and is also reported through notifyStatus.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Intent;

import org.jivesoftware.smack.ReconnectionManager;

final class LoginTask implements Runnable {

	final XmppBinderImpl binder;

	final String username;
	final String password;
	final String resource;
	final Intent resultIntent;
	final boolean autoRelogin;

	LoginTask(XmppBinderImpl binder, String username, String password, String resource, Intent resultIntent, boolean autoRelogin) {
		this.binder = binder;
		this.username = username;
		this.password = password;
		this.resource = resource;
		this.resultIntent = resultIntent;
		this.autoRelogin = autoRelogin;
	}

	@Override
	public final void run() {
		ConnectError ret = binder.service.login(username, password, resource);

		resultIntent.putExtra("xmpp_result", ret.ordinal());

		binder.service.notifyStatus(ret);

		// When the login fails and autoRelogin is set, the credentials are saved on the service. A
		// relogin through the reconnection manager starts only while XmppService.enabled is still
		// true.
		if (ret != ConnectError.LOGIN_OK && autoRelogin) {
			binder.service.setLoginInfo(username, password, resource);
			if (binder.service.xmppConnection != null) {
				ReconnectionManager rm = binder.service.xmppConnection.getReconnectionManager();
				if (XmppService.enabled && rm != null) {
					XmppConnectionImpl.relogin(rm);
				}
			}
		}
	}
}
