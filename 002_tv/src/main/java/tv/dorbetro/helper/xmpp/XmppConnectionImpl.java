/*
 * Smack TCP connection tied to the service. The constructor hooks the service's connection,
 * receipt and ping-failure listeners onto it. The overridden connect, login and disconnect report
 * each step to the service as status broadcasts. connect() opens the socket only when needed and
 * then logs in again with the credentials the service stored, so a reconnect restores the session
 * without the caller. A failed login asks the reconnection manager to try again and then throws.
 * The static XmppService.enabled switch cuts either path short.
 */
package tv.dorbetro.helper.xmpp;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Method;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;

final class XmppConnectionImpl extends XMPPTCPConnection {
    final XmppService service;

    public XmppConnectionImpl(XmppService service, ConnectionConfiguration config) {
        super(config);
        this.service = service;
        addConnectionListener(service.connectionListener);
        DeliveryReceiptManager receiptManager = DeliveryReceiptManager.getInstanceFor(this);
        receiptManager.addReceiptReceivedListener(service.receiptListener);
        PingManager.getInstanceFor(this).registerPingFailedListener(service.pingFailedListener);
        EntityCapsManager.setDefaultEntityNode("http://www.process-one.net/en/ejabberd/");
        ServiceDiscoveryManager.getInstanceFor(this).setEntityCapsManager(EntityCapsManager.getInstanceFor(this));
    }

    public final boolean isReconnected() {
        // True once the link is up and, if the service holds a stored login name, also
        // authenticated. With no stored name, for example after a user switch cleared it, a bare
        // connection counts.
        return isConnected() && (service.loginName == null || isAuthenticated());
    }

    @Override
    public final synchronized void login(String username, String password, String resource) throws IOException, SmackException, XMPPException {
        if (XmppLog.loggable)
            XmppLog.info("mspXmppService", username + " : ***:" + resource);
        service.notifyStatus(ConnectError.IS_LOGINNING);
        super.login(username, password, resource);
        if (isAuthenticated()) {
            // The configuration turns automatic presence off, so available presence with priority
            // 10 is sent here by hand after authentication.
            sendPacket(new Presence(Presence.Type.available, null, 10, null));
            service.setLoginInfo(username, password, resource);
            // If the switch went off during login, the connection is dropped and control falls to
            // the failure path below: LOGIN_FAIL is broadcast, no relogin is requested, and the
            // exception is thrown.
            if (!XmppService.enabled) {
                disconnect();
            } else {
                service.notifyStatus(ConnectError.LOGIN_OK);
                PingManager.getInstanceFor(this).setPingInterval(60);
                String accessnumber = XmppUtils.toAtAddress(username);
                // The user id is fetched only while it is null; the service's resetLogin clears it
                // so the next login fetches it again. A failed or non-OK fetch leaves it null
                // without failing the login.
                if (service.userId == null) {
                    PushResult auth = XmppUtils.getEncryptKey(service.getApplicationContext(), "mtv", accessnumber, password);
                    if (auth != null && auth.getResultType() == PushResultType.TYPE_OK) {
                        service.userId = auth.getMessage();
                    }
                }
                return;
            }
        }
        // Reached when authentication did not take or the switch was off. The thrown
        // SmackException is not an XMPPException, so XmppService.login maps it to LOGIN_FAIL while
        // still connected.
        service.notifyStatus(ConnectError.LOGIN_FAIL);
        ReconnectionManager recon = getReconnectionManager();
        if (XmppService.enabled && recon != null) {
            relogin(recon);
        }
        throw new SmackException("login failed");
    }

    @Override
    public final synchronized void connect() throws IOException, SmackException, XMPPException {
        // When already connected, no socket is opened and control goes straight to the auto-login
        // check below, which is how a reconnection restores the session.
        if (!isConnected()) {
            service.notifyStatus(ConnectError.IS_CONNECTTING);
            super.connect();
            if (isConnected()) {
                // The managers are bound after every successful connect, which also puts back the
                // chat listener that disconnect removed.
                XmppService.initConnectionManagers(service, this);
                if (!isAuthenticated() && XmppService.enabled) {
                    service.notifyStatus(ConnectError.CONNECTION_OK);
                }
            } else {
                service.notifyStatus(ConnectError.CONNECTION_FAIL);
            }
        }
        // With the switch off this throws even after a fresh connect succeeded, so callers see a
        // failure whenever the service is disabled.
        if (!XmppService.enabled) {
            throw new SmackException("connection is closed by emessage switcher");
        } else if (isConnected() && !isAuthenticated() && !TextUtils.isEmpty(service.loginName)) {
            XmppService.initSasl(this);
            if (XmppLog.loggable) {
                XmppLog.info("mspXmppService", "in connect, auto login... ");
            }
            login(service.loginName, service.loginPassword, service.loginResource);
        }
    }

    @Override
    public final synchronized void disconnect(Presence presence) {
        // Removing the chat listener lets initConnectionManagers add it back exactly once on the
        // next connect, because it checks whether the listener is present first.
        if (service.chatManager != null) {
            service.chatManager.removeChatListener(service.chatManagerListener);
        }
        try {
            super.disconnect(presence);
        } catch (Exception e) {
            if (XmppLog.loggable) {
                XmppLog.info("mspXmppService", "disconnect exception " + e);
            }
        }
    }

    /*
     * What Smack 4.0.7 keeps protected or names otherwise, for the service and its helpers.
     */

    final void setAuthenticated(boolean authenticated) {
        // Writes the library's protected authenticated flag directly; the service's resetLogin
        // uses it to treat the connection as logged out before disconnecting.
        this.authenticated = authenticated;
    }

    /**
     * Clears the SASL outcome of the last login so the next one starts afresh (Smack 4.0.7 does
     * this itself only on connect, and keeps SASLAuthentication.init() protected).
     */
    final void initSasl() {
        try {
            // init is found by reflection on SASLAuthentication and invoked on this connection's
            // instance; any failure is only logged and leaves the old state in place.
            Method init = SASLAuthentication.class.getDeclaredMethod("init");
            init.setAccessible(true);
            init.invoke(getSASLAuthentication());
        } catch (Exception e) {
            XmppLog.error("mspXmppService", "init sasl " + e);
        }
    }

    /**
     * Smack 4.0.7 has no ReconnectionManager.getInstanceFor: the manager it gives every
     * connection is one of the connection's listeners.
     */
    final ReconnectionManager getReconnectionManager() {
        for (ConnectionListener listener : getConnectionListeners()) {
            if (listener instanceof ReconnectionManager) {
                return (ReconnectionManager) listener;
            }
        }
        return null;
    }

    /**
     * Stops the reconnection manager's attempts (it gets the manager on its first connect; before
     * that there is nothing to stop).
     */
    final void closeReconnection() {
        ReconnectionManager manager = getReconnectionManager();
        if (manager != null) {
            manager.connectionClosed();
        }
    }

    /**
     * Smack 4.0.7's manager has no relogin or resetAttempts: told that the connection closed on an
     * error, it reconnects (from its first attempt) while the connection is down, and connect()
     * logs in again with the stored login.
     */
    static void relogin(ReconnectionManager manager) {
        manager.connectionClosedOnError(new SmackException("relogin"));
    }
}
