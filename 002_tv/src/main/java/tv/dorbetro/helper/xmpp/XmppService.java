/*
 * Android service that owns one XMPP connection at a time and lets the app drive it through a
 * binder and through its own broadcast action. onCreate sets library defaults, builds the
 * connection from XmppHostInfo, and registers network and message receivers. login() connects,
 * switches users when the credentials differ, and maps each outcome to a ConnectError. Incoming
 * chat and error messages, and each connection status, go back out as package-local broadcasts.
 * Login, connection setup and the stored credentials are guarded by the service's monitor, and the
 * static enabled flag can stop connect and login from any thread.
 */
package tv.dorbetro.helper.xmpp;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smackx.bytestreams.ibb.InBandBytestreamManager;
import org.jivesoftware.smackx.bytestreams.socks5.Socks5BytestreamManager;
import org.jivesoftware.smackx.bytestreams.socks5.Socks5Proxy;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.jivesoftware.smackx.xevent.MessageEventNotificationListener;

import tv.dorbetro.helper.phone.XmppReceiver;

public class XmppService extends Service {
    /**
     * XMPPConnection is created here
     */
    XmppConnectionImpl xmppConnection;
    /**
     * Used to configure the xmppConnection
     */
    ConnectionConfiguration connectionConfig;
    /**
     * Filled by XmppConnectionImpl.login after a successful login and kept until resetLogin clears
     * it.
     */
    String userId;

    private NetworkStateReceiver connectivityReceiver;
    private XmppReceiver.XmppMsgReceiver msgReceiver;
    /**
     * Global on/off switch read from connection and login threads; when false,
     * XmppConnectionImpl.connect throws and a fresh login disconnects at once.
     */
    public static volatile boolean enabled = true;
    /**
     * Static, so logins are serialized across every instance of the service, not only within one.
     */
    private static Object loginLock = new Object();


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    private SmackAndroid smackAndroid;
    /**
     * Keeps the XmppHostInfo defaults, since that class offers no setters; initConnection reads
     * host, port and service name from it.
     */
    private final XmppHostInfo hostInfo = new XmppHostInfo();
    private final XmppBinder binder = new XmppBinderImpl(this);
    /**
     * Each listener is created once per service and reused by every connection it builds, so
     * initConnectionManagers can find the chat listener again by identity.
     */
    final ConnectionListener connectionListener = new XmppConnectionListener(this);
    final PingFailedListener pingFailedListener = new PingFailedHandler(this);
    final ChatManagerListener chatManagerListener = new ChatCreatedListener(this);
    final ReceiptReceivedListener receiptListener = new ReceiptReceivedReceiver(this);
    MessageEventNotificationListener messageEventListener = new MessageEventBroadcaster(this);
    MessageListener messageListener = new ServiceMessageListener(this);
    private final Handler handler = new XmppHandler(this);

    /**
     * Runs after each successful connect. The chat manager and message-event manager are created
     * only while their fields are null, and onCreate sets them to null. The chat listener is added
     * only if it is missing, which restores it after disconnect removed it. The bytestream
     * managers wait 60 seconds for a target's answer and 20 seconds to reach a proxy, and each
     * call adds a new logging listener.
     */
    static void initConnectionManagers(XmppService service, XMPPConnection connection) {
        if (connection != null) {
            if (service.chatManager == null) {
                service.chatManager = ChatManager.getInstanceFor(connection);
            }
            if (!service.chatManager.getChatListeners().contains(service.chatManagerListener)) {
                service.chatManager.addChatListener(service.chatManagerListener);
                if (XmppLog.loggable) {
                    XmppLog.info("mspXmppService", "add chat listener...");
                }
            }
            if (service.messageEventManager == null) {
                service.messageEventManager = new MessageEventManager(connection);
                service.messageEventManager.addMessageEventNotificationListener(service.messageEventListener);
            }
            Socks5BytestreamManager byteStreamManager = Socks5BytestreamManager.getBytestreamManager(connection);
            byteStreamManager.setTargetResponseTimeout(60000);
            byteStreamManager.setProxyConnectionTimeout(20000);
            byteStreamManager.addIncomingBytestreamListener(new Socks5StreamListener(service));
            InBandBytestreamManager ibbManager = InBandBytestreamManager.getByteStreamManager(connection);
            if (ibbManager != null) {
                ibbManager.addIncomingBytestreamListener(new IbbStreamRequestListener(service));
            }
        }
    }


    /**
     * Turns a received message that has a body into a package-local broadcast. Chat messages carry
     * recipient, sender, subject, text and packet id; error messages carry the error details.
     * Every other message type is dropped.
     */
    static void sendXmppReceiverBroadcast(XmppService xmppService, Message xmppMessage) {
        if (xmppMessage != null && xmppMessage.getBody() != null) {
            if (XmppLog.loggable) {
                XmppLog.info("mspXmppService", xmppMessage.getType() + " sendXMPPReceiverBroadcast, to " + xmppMessage.getTo() + "; received message : " + xmppMessage.getBody() + ": from " + xmppMessage.getFrom());
            }
            Message.Type type = xmppMessage.getType();
            String body = xmppMessage.getBody();
            Intent intent;
            if (type == Message.Type.chat && body != null) {
                String from = xmppMessage.getFrom();
                String pid = xmppMessage.getPacketID();
                // When the sender asked for a delivery receipt, one goes back as a normal message
                // naming the original packet id; if sending it fails, the broadcast still goes
                // out.
                DeliveryReceiptRequest drRequest = xmppMessage.getExtension("request", "urn:xmpp:receipts");
                if (drRequest != null && xmppService.xmppConnection != null) {
                    Message receiptResult = new Message(from, Message.Type.normal);
                    receiptResult.addExtension(new DeliveryReceipt(pid));
                    try {
                        xmppService.xmppConnection.sendPacket(receiptResult);
                    } catch (Exception e) {
                        if (XmppLog.loggable) {
                            XmppLog.info("mspXmppService", "Exception " + e);
                        }
                    }
                }
                if (XmppLog.loggable) {
                    XmppLog.info("mspXmppService", "send receiver broadcast, content is \"" + body + "\"");
                }
                intent = createBroadcastIntent(xmppService.getApplicationContext());
                intent.putExtra("xmpp_to", xmppMessage.getTo());
                // The type travels as its enum ordinal, so receivers must decode it against
                // Message.Type's declaration order.
                intent.putExtra("xmpp_type", type.ordinal());
                intent.putExtra("xmpp_subject", xmppMessage.getSubject());
                intent.putExtra("xmpp_from", from);
                intent.putExtra("xmpp_text", body);
                intent.putExtra("xmpp_eid", pid);
                intent.putExtra("xmpp_send_status", false);
                DelayInformation delay = xmppMessage.getExtension("delay", "urn:xmpp:delay");
                // A delayed-delivery element marks the message as offline and adds its stamp in
                // epoch milliseconds.
                if (delay != null) {
                    intent.putExtra("xmpp_offline_emsg", true);
                    intent.putExtra("xmpp_offline_emsg_timestamp", delay.getStamp().getTime());
                }
                xmppService.sendBroadcast(intent);
            } else if (type == Message.Type.error) {
                intent = createBroadcastIntent(xmppService.getApplicationContext());
                XMPPError error = xmppMessage.getError();
                String conditionInfo = error != null ? error.getCondition() : null;
                // Error details are added only when the stanza carries an error element; type,
                // sender and packet id are sent either way.
                if (error != null) {
                    intent.putExtra("xmpp_error_code", error.getType());
                    intent.putExtra("xmpp_error_msg", error.getMessage());
                    intent.putExtra("xmpp_error_condition", conditionInfo);
                }
                intent.putExtra("xmpp_type", type.ordinal());
                intent.putExtra("xmpp_from", xmppMessage.getFrom());
                intent.putExtra("xmpp_eid", xmppMessage.getPacketID());
                xmppService.sendBroadcast(intent);
            }
        }
    }


    /**
     * A missing connection counts as not connected, and isAuthenticated below treats it the same
     * way.
     */
    static boolean isConnected(XmppService xmppService) {
        if (xmppService.xmppConnection != null && xmppService.xmppConnection.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    static boolean isAuthenticated(XmppService xmppService) {
        if (xmppService.xmppConnection != null && xmppService.xmppConnection.isAuthenticated()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the connection reference, so the next connectServer builds a new connection through
     * initConnection; the return value is always null.
     */
    static XMPPTCPConnection clearConnection(XmppService service) {
        service.xmppConnection = null;
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    ChatManager chatManager;
    MessageEventManager messageEventManager;

    String loginName;
    String loginPassword;
    String loginResource;

    /**
     * These three values drive auto-login in XmppConnectionImpl.connect, which runs only when the
     * name is non-empty, so storing nulls turns auto-login off.
     */
    final synchronized void setLoginInfo(String userName, String password, String resource) {
        if (XmppLog.loggable)
            XmppLog.info("mspXmppService", "setLoginInfo " + userName + ", ***, " + resource);
        this.loginName = userName;
        this.loginPassword = password;
        this.loginResource = resource;
    }

    /**
     * Each status change becomes a broadcast with xmpp_type 16 and the status under xmpp_result.
     * It uses the same action the service's own msgReceiver listens for.
     */
    final void notifyStatus(ConnectError result) {
        if (XmppLog.loggable)
            XmppLog.info("mspXmppService", "service notify zentro id status " + result.toString());
        Intent intent = createBroadcastIntent(getApplicationContext());
        intent.putExtra("xmpp_type", 16);
        intent.putExtra("xmpp_result", result);
        sendBroadcast(intent);
    }


    @Override
    public void onCreate() {
        connectionConfig = null;
        chatManager = null;
        messageEventManager = null;
        super.onCreate();
        if (XmppLog.loggable) {
            SmackConfiguration.DEBUG_ENABLED = true;
            XmppLog.info("mspXmppService", "service create... ");
        }
        smackAndroid = SmackAndroid.init(getApplicationContext());
        Socks5Proxy.setLocalSocks5ProxyPort(-1);
        // These library-wide defaults are set before initConnection, so the first connection
        // already picks them up: chats matched by the exact JID supplied, 30-second packet
        // replies, and pings every 60 seconds.
        ChatManager.setDefaultMatchMode(ChatManager.MatchMode.SUPPLIED_JID);
        SmackConfiguration.setDefaultPacketReplyTimeout(30000);
        PingManager.setDefaultPingInterval(60);
        initConnection();
        // Below API 18 the service runs in the foreground with a bare notification, and onDestroy
        // leaves the foreground on the same condition.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(1, notification);
        }
        connectivityReceiver = new NetworkStateReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
        // createBroadcastIntent uses this same action, so msgReceiver, which is given the binder,
        // also receives the status and message broadcasts sent from this service.
        IntentFilter intentFilter = new IntentFilter("dorbetro_xmpp_broadcast");
        msgReceiver = new XmppReceiver.XmppMsgReceiver(getApplicationContext(), binder);
        this.registerReceiver(msgReceiver, intentFilter);
    }

    final synchronized void initConnection() {
        // TLS is used when the server offers it, and automatic presence is off because
        // XmppConnectionImpl.login sends its own after authenticating; the new connection wires
        // the service's listeners in its constructor.
        connectionConfig = new ConnectionConfiguration(hostInfo.getHost(), hostInfo.getPort(), hostInfo.getServiceName());
        connectionConfig.setCompressionEnabled(true);
        connectionConfig.setReconnectionAllowed(true);
        connectionConfig.setRosterLoadedAtLogin(false);
        connectionConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        connectionConfig.setSendPresence(false);
        xmppConnection = new XmppConnectionImpl(this, connectionConfig);
    }

    /**
     * Builds the connection if none exists and then connects; any failure clears the SASL state
     * and yields false instead of an exception.
     */
    private synchronized boolean connectServer() {
        if (xmppConnection == null) {
            initConnection();
        }
        try {
            xmppConnection.connect();
            return true;
        } catch (Exception e) {
            initSasl(xmppConnection);
            if (XmppLog.loggable)
                XmppLog.error("mspXmppService", "createConnection: connect to xmpp error. " + e);
            return false;
        }
    }

    static void initSasl(XMPPTCPConnection connection) {
        ((XmppConnectionImpl) connection).initSasl();
    }

    /**
     * Reconnection is stopped first so the manager makes no further attempts while the service is
     * torn down; the final disconnect runs on a new thread, off the main thread that calls
     * onDestroy.
     */
    @Override
    public void onDestroy() {

        if (XmppLog.loggable)
            XmppLog.info("mspXmppService", "service destroy");
        if (xmppConnection != null) {
            xmppConnection.closeReconnection();
        }
        if (smackAndroid != null) {
            smackAndroid.onDestroy();
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        super.onDestroy();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            stopForeground(true);
        }
        new Thread(new DisconnectTask(this)).start();
    }

    /**
     * Needs a non-null connection. It marks the connection logged out, forgets the user id so the
     * next login fetches it again, and disconnects.
     */
    private void resetLogin() {
        xmppConnection.setAuthenticated(false);
        userId = null;
        disconnect();
    }

    /**
     * Holds both the service monitor and the shared loginLock, so only one login runs at a time.
     * If a user is already on the connection and its local part, the configuration's password or
     * its resource differs (compared case-insensitively), the stored login is cleared and the
     * connection reset. With no user on it, the connection is reset without clearing the stored
     * login. Example: connected as alice@host/tv, login("bob", p, "tv") differs in name, so the
     * old session is dropped before bob logs in.
     */
    final ConnectError login(String userName, String password, String resource) {
        ConnectError connectError;
        synchronized (this) {
            synchronized (loginLock) {
                if (XmppLog.loggable)
                    XmppLog.debug("mspXmppService", "Login>>> xmppLogin parameters :" + userName + " -- *** -- " + resource);
                synchronized (this) {
                    if (xmppConnection != null) {
                        String strUser = xmppConnection.getUser();
                        if (XmppLog.loggable)
                            XmppLog.info("mspXmppService", "Login>>> connection user " + strUser);
                        if (strUser != null) {
                            String name = XmppUtils.getLocalPart(strUser);
                            String resourcePart = XmppUtils.getResourcePart(strUser);
                            String lastpwd = connectionConfig.getPassword();
                            if ((name != null && !name.equalsIgnoreCase(userName)) || (lastpwd != null && !lastpwd.equalsIgnoreCase(password)) || (resourcePart != null && !resourcePart.equalsIgnoreCase(resource))) {
                                if (XmppLog.loggable)
                                    XmppLog.info("mspXmppService", "Login>>> switch user, disconnect firstly. ");
                                setLoginInfo(null, null, null);
                                resetLogin();
                            }
                        } else {
                            resetLogin();
                        }
                    }
                    try {
                        // Only a null connection goes through connectServer, which creates and
                        // connects it. An existing connection is reconnected below if its link is
                        // down, and that connect may already log in with the stored credentials.
                        if (xmppConnection != null || connectServer()) {
                            if (!xmppConnection.isConnected()) {
                                if (XmppLog.loggable)
                                    XmppLog.debug("mspXmppService", "Login>>> Check login, Not connected to server, reconnect.");
                                xmppConnection.connect();
                            }
                            // Being already authenticated, by an earlier login or by connect's
                            // auto-login, counts as success without a new login.
                            if (xmppConnection.isAuthenticated()) {
                                connectError = ConnectError.LOGIN_OK;
                                if (XmppLog.loggable)
                                    XmppLog.debug("mspXmppService", "Login>>> Already logged in to server.");
                            } else {
                                if (XmppLog.loggable)
                                    XmppLog.debug("mspXmppService", "Login>>> try login to server.");
                                xmppConnection.login(userName, password, resource);
                                setLoginInfo(userName, password, resource);
                                if (XmppLog.loggable)
                                    XmppLog.info("mspXmppService", "Login>>> success");
                                connectError = ConnectError.LOGIN_OK;
                            }
                        } else {
                            connectError = ConnectError.SERVER_NOT_CONNECT;
                        }
                    } catch (XMPPException e) {
                        // For library errors, an authenticated session is dropped and the SASL
                        // state cleared; a SASL failure maps to SERVER_NOT_AUTH and anything else
                        // to SERVER_NOT_CONNECT.
                        if (XmppLog.loggable)
                            XmppLog.error("mspXmppService", "Login>>> Check login, Not connected to server, connect failure." + e);
                        if (xmppConnection != null && xmppConnection.isAuthenticated()) {
                            if (XmppLog.loggable)
                                XmppLog.info("mspXmppService", "disconnect, exception " + e);
                            disconnect();
                        }
                        initSasl(xmppConnection);
                        if (e instanceof SASLErrorException) {
                            connectError = ConnectError.SERVER_NOT_AUTH;
                        } else {
                            connectError = ConnectError.SERVER_NOT_CONNECT;
                        }
                    } catch (IllegalStateException e) {
                        // The result is read from the connection's state at this point, so a
                        // connection that is already authenticated still reports LOGIN_OK.
                        if (XmppLog.loggable)
                            XmppLog.error("mspXmppService", "Login>>> Check login, Login failure, illegal state exception." + e);
                        if (xmppConnection.isConnected()) {
                            if (xmppConnection.isAuthenticated()) {
                                connectError = ConnectError.LOGIN_OK;
                            } else {
                                connectError = ConnectError.UNKNOWN_CONNECT_ERROR;
                            }
                        } else {
                            connectError = ConnectError.SERVER_NOT_CONNECT;
                        }
                    } catch (Exception e) {
                        // Other failures land here, including the SmackException that
                        // XmppConnectionImpl.login throws; while connected they give LOGIN_FAIL
                        // after the SASL state is cleared.
                        if (XmppLog.loggable)
                            XmppLog.debug("mspXmppService", "Login>>> Exception: " + e);
                        if (xmppConnection != null && xmppConnection.isConnected()) {
                            initSasl(xmppConnection);
                            connectError = ConnectError.LOGIN_FAIL;
                        } else {
                            connectError = ConnectError.SERVER_NOT_CONNECT;
                        }
                    }
                }
            }
        }
        return connectError;
    }

    /**
     * Sending needs both an open link and a logged-in session; if either is missing, the result is
     * false and a log line.
     */
    final synchronized boolean checkConnection() {
        if (xmppConnection != null && xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {
            return true;
        }
        if (XmppLog.loggable)
            XmppLog.info("mspXmppService", "checkConnection: please connect server and login before sending message.");
        return false;
    }

    /**
     * Returns the sent message's packet id, or null when not logged in, when there is no chat
     * manager, when the chat cannot be opened, or when sending throws. The eid rides in the
     * subject, and offline options become message properties with empty values skipped:
     * {"a":"1","b":""} adds only a.
     */
    final String sendMessage(String destination, String message, String eid, HashMap<String, String> offlineOptions) {
        String packetID = null;
        if (!checkConnection()) {
            return null;
        }
        if (chatManager == null) {
            return null;
        }
        // Smack 4.0.7 keeps ChatManager.getUserChat private: each send opens its chat.
        Chat chat = null;
        if (chat == null) {
            chat = createChat(destination);
        }
        if (chat == null) {
            return null;
        }
        try {
            Message msg = new Message();
            msg.setSubject(eid);
            msg.setBody(message);
            if (offlineOptions != null) {
                for (String key : offlineOptions.keySet()) {
                    String value = offlineOptions.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        JivePropertiesManager.addProperty(msg, key, value);
                    }
                }
            }
            packetID = msg.getPacketID();
            chat.sendMessage(msg);
            return packetID;
        } catch (Exception e) {
            if (XmppLog.loggable) {
                XmppLog.error("mspXmppService", "Send text message failure: " + e.toString());
            }
            return null;
        }
    }

    /**
     * Opens a new chat with the given JID whose incoming messages go to the service's message
     * listener; returns null when there is no connection or chat manager, or when creation throws.
     */
    private Chat createChat(String userid) {
        Chat chat = null;
        if (xmppConnection == null) {
            return chat;
        }
        if (chatManager == null) {
            return chat;
        }
        try {
            return chatManager.createChat(userid, messageListener);
        } catch (Exception e) {
            if (XmppLog.loggable) {
                XmppLog.error("mspXmppService", " create chat " + e);
            }
            return chat;
        }
    }

    /**
     * Goes through XmppConnectionImpl.disconnect(Presence), which removes the chat listener; a
     * not-connected error is ignored.
     */
    public final void disconnect() {
        if (xmppConnection != null) {
            try {
                xmppConnection.disconnect();
            } catch (SmackException.NotConnectedException e) {

            }
        }
    }

    /**
     * Builds the app's shared broadcast: a fixed action, limited to this package, and delivered
     * even to stopped packages.
     */
    public static Intent createBroadcastIntent(Context context) {
        Intent intent = new Intent("dorbetro_xmpp_broadcast");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        return intent;
    }
}
