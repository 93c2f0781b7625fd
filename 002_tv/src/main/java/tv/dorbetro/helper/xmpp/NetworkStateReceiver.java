/*
 * Reacts to connectivity broadcasts by restarting the XMPP session. It first makes sure a
 * connection object exists. When a network is connected, it drops any live connection and asks the
 * reconnection manager to log in again, but only if a login name is known. When no network is
 * connected, it closes the reconnection manager and reports an unknown connect error to the
 * service.
 */
package tv.dorbetro.helper.xmpp;

import com.landatia.helper.tv.installer.util.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException.NotConnectedException;

final class NetworkStateReceiver extends BroadcastReceiver {
	
	final XmppService service;

	NetworkStateReceiver(XmppService service) {
		this.service = service;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onReceive(Context context, Intent intent) {
		final ConnectivityManager connManager = (ConnectivityManager) service.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// Runs before both branches, because each of them dereferences xmppConnection without
		// checking it for null.
		if (service.xmppConnection == null) {
			service.initConnection();
		}
		if (netInfo != null && netInfo.isConnected()) {
			if (Logger.DEBUG) {
				Logger.debug("mspXmppService", "network switch to " + netInfo.getTypeName() + ", reset reconnection manager's attempts." + service.loginName);
			}
			// An open connection is marked unauthenticated and torn down first, so after a network
			// switch the relogin starts from a closed state.
			if (service.xmppConnection.isConnected()) {
				service.xmppConnection.setAuthenticated(false);
				try {
					service.xmppConnection.disconnect();
				} catch (NotConnectedException e) {
					Logger.error("mspXmppService", "in network status receiver, disconnect exception " + e);
				}
			}
			// Without a login name, the receiver only disconnects and leaves reconnection alone.
			if (service.loginName != null) {
				if (Logger.DEBUG) {
					// the password is masked so it never reaches the log
					Logger.debug("mspXmppService", service.loginName + " --- " + "***" + " --- " + service.loginResource);
				}
				ReconnectionManager manager = service.xmppConnection.getReconnectionManager();
				if(manager != null) {
					XmppConnectionImpl.relogin(manager);
				}
			}
		} else {
			final ReconnectionManager manager = service.xmppConnection.getReconnectionManager();
			if (manager != null) {
				if (Logger.DEBUG) {
					Logger.debug("mspXmppService", "no network, close reconnection manager");
				}
				manager.connectionClosed();
			}
			service.notifyStatus(ConnectError.UNKNOWN_CONNECT_ERROR);
		}
	}
	
}
