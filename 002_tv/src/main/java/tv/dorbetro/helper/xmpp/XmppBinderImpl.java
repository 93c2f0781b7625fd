/*
 * Implements the Binder calls by delegating to XmppService and reading and writing its fields
 * directly. disconnect and sendMessage start a thread and return at once. login and getRalvotoId
 * join their thread, so the Binder caller blocks until that thread ends. XmppService.enabled is
 * set by login and cleared by disconnect, and LoginTask checks it before relogging.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import mobi.ralvoto.base.net.NetworkUtils;

import org.jivesoftware.smack.ReconnectionManager;

final class XmppBinderImpl extends XmppBinder {

	final XmppService service;

	XmppBinderImpl(XmppService service) {
		super();
		this.service = service;
	}

	@Override
	public final boolean isConnected() {
		return XmppService.isConnected(service);
	}

	@Override
	public final boolean isAuthenticated() {
		return XmppService.isAuthenticated(service);
	}

	/**
	 * The saved login info and the enabled flag are cleared first. The connection is then marked
	 * unauthenticated and its reconnection closed, before the disconnect itself runs on a worker
	 * thread.
	 */
	@Override
	public final void disconnect() {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "Service>>> disconnect connection.");
		}
		service.setLoginInfo(null, null, null);

		XmppService.enabled = false;

		if (service.xmppConnection != null) {
			service.xmppConnection.setAuthenticated(false);
			service.xmppConnection.closeReconnection();
			Thread thread = new Thread(new DisconnectIfConnectedTask(this));
			thread.start();
		}
	}

	@Override
	public final void sendMessage(final String recipient, final String text, long dbId, final String messageId, final String token) {
		if (XmppLog.loggable) {
			XmppLog.debug("mspXmppService", "calling send text: " + text + " to " + recipient);
		}

		// The token travels as the message property xpMsgToken. A null or empty token sends no
		// property map.
		HashMap attrs = null;
		if (!TextUtils.isEmpty(token)) {
			attrs = new HashMap();
			attrs.put("xpMsgToken", token);
		}
		Thread thread = new Thread(new SendMessageTask(this, recipient, text, messageId, attrs, dbId));
		thread.start();

	}

	/**
	 * An empty id fails at once with CONNECTION_FAIL. The same hashed user who is already
	 * authenticated gets LOGIN_OK without a new login. With no network the result is
	 * UNKNOWN_CONNECT_ERROR, and the credentials are saved only when autoRelogin is set.
	 */
	@Override
	public final int login(String id, String password, String resource, boolean autoRelogin) {

		int retval;
		if (TextUtils.isEmpty(id)) {
			retval = ConnectError.CONNECTION_FAIL.ordinal();
		} else {
			XmppService.enabled = true;

			String hashId = XmppUtils.toHashAddress(id);
			if (XmppLog.loggable)
				XmppLog.debug("mspXmppService", "service login ...");
			if (XmppService.isAuthenticated(service) && hashId.equals(getUserId())) {
				retval = ConnectError.LOGIN_OK.ordinal();
			} else if (!NetworkUtils.isNetworkAvailable(service.getApplicationContext())) {
				if (autoRelogin)
					service.setLoginInfo(hashId, password, resource);

				retval = ConnectError.UNKNOWN_CONNECT_ERROR.ordinal();
			} else {
				service.setLoginInfo(null, null, null);

				Intent intent = new Intent();
				Thread thread = new Thread(new LoginTask(this, hashId, password, resource, intent, autoRelogin));
				thread.start();

				try {
					thread.join();
				} catch (InterruptedException e) {
				}

				// If LoginTask wrote no result, for example because it threw,
				// UNKNOWN_CONNECT_ERROR is returned.
				retval = intent.getIntExtra("xmpp_result", ConnectError.UNKNOWN_CONNECT_ERROR.ordinal());
			}
		}

		return retval;
	}

	/**
	 * Returns the cached userId when there is one. Otherwise, if checkConnection passes, it
	 * fetches the id on a joined thread using the configured username and password. It returns
	 * null when a credential is missing, the check fails or the fetch stores nothing.
	 */
	@Override
	public final String getRalvotoId() {
		if (service.userId != null) {
			return service.userId;
		} else {
			if (service.checkConnection()) {
				String id = XmppUtils.toAtAddress(service.connectionConfig.getUsername());
				final String password = service.connectionConfig.getPassword();
				if ((id == null) || (password == null)) {
					return null;
				} else {
					Thread thread = new Thread(new FetchTokenTask(this, id, password));
					thread.start();

					try {
						thread.join();
					} catch (Exception e) {
					}
					return service.userId;
				}
			} else {
				return null;
			}
		}
	}

	@Override
	public final String getUserId() {
		if (!service.checkConnection()) {
			return null;
		} else {
			return XmppUtils.getLocalPart(service.xmppConnection.getUser());
		}
	}
}
