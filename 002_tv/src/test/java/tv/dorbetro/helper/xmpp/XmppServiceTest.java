/*
 * Integration tests for XmppService under Robolectric against a local XMPP server. Each test
 * creates the service, binds to it and keeps every broadcast with the dorbetro_xmpp_broadcast
 * action in a list. Calls go through the interface found by queryLocalInterface or as a raw binder
 * transaction; results come back as ConnectError ordinals or as broadcasts told apart by their
 * xmpp_type extra. awaitBroadcast removes each intent it matches, so later waits see only newer
 * ones, and the service is destroyed after each test.
 */
package tv.dorbetro.helper.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * XmppService bound as a client binds it, against the XMPP server stand-in (prosody, stubs/run);
 * the other side is a plain Smack client. Accounts are made with prosodyctl, one set per test.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
    private static final String HOST = "xmpp.zentro.example";
    /**
     * Filled by the receiver registered in bind() and emptied one matching intent at a time by
     * awaitBroadcast.
     */
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private ServiceController<XmppService> controller;
    private XmppService service;
    private IBinder binder;
    private IXmppService xmpp;

    @Before
    public void bind() {
        controller = Robolectric.buildService(XmppService.class).create();
        service = controller.get();
        binder = service.onBind(new Intent());
        // With a matching descriptor this returns the service's own interface object, so calls on
        // xmpp skip parceling; login() below goes through transact to cover the marshalled path.
        xmpp = (IXmppService) binder.queryLocalInterface("tv.dorbetro.helper.xmpp.IXMPPScript");
        // The app's own send request at the end of the first test uses this action too and lands
        // here, but without an xmpp_type it reads as -1 and is never matched.
        service.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("dorbetro_xmpp_broadcast"));
    }

    @After
    public void unbind() {
        controller.destroy();
    }

    @Test
    public void logsInSendsAndReceives() throws Exception {
        // Both accounts are created on the server before either side logs in; the # is part of the
        // user name.
        register("13800000011#mtv", "pw1");
        register("13800000012#mtv", "pw2");
        // A plain Smack TCP connection on port 5222, with the host also used as the service name.
        XMPPTCPConnection peer = new XMPPTCPConnection(new ConnectionConfiguration(HOST, 5222, HOST));
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<Message>();
        peer.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                // Only messages with a body reach the inbox, so delivery receipts and other empty
                // messages are skipped.
                if (((Message) packet).getBody() != null) {
                    inbox.add((Message) packet);
                }
            }
        }, new PacketTypeFilter(Message.class));
        peer.connect();
        peer.login("13800000012#mtv", "pw2", "tv");

        // The id is passed with @ and the user id reads back with #. The code returned here is
        // synchronous; the LOGIN_OK status also arrives as a type 16 broadcast, which awaitStatus
        // waits for.
        assertEquals(ConnectError.LOGIN_OK.ordinal(), login("13800000011@mtv", "pw1"));
        awaitStatus(ConnectError.LOGIN_OK);
        assertTrue(xmpp.isConnected() && xmpp.isAuthenticated());
        assertEquals("13800000011#mtv", xmpp.getUserId());
        assertTrue(xmpp.getRalvotoId().matches("[0-9a-f]{32}"));

        String to = "13800000012#mtv@" + HOST;
        // The type 20 broadcast carries the database id given here (7) and the packet id as
        // xmpp_eid, which must match the id the peer receives.
        xmpp.sendMessage(to, "hello", 7, "e1", null);
        Intent sent = awaitBroadcast(20);
        assertEquals(7, sent.getLongExtra("xmpp_dbid", 0));
        Message got = inbox.poll(20, TimeUnit.SECONDS);
        assertEquals("hello", got.getBody());
        assertEquals(sent.getStringExtra("xmpp_eid"), got.getPacketID());

        // The peer answers with a normal-type message holding a delivery receipt for that packet
        // id; the service reports it as type 12 with the same eid.
        Message receipt = new Message(got.getFrom(), Message.Type.normal);
        receipt.addExtension(new DeliveryReceipt(got.getPacketID()));
        peer.sendPacket(receipt);
        assertEquals(got.getPacketID(), awaitBroadcast(12).getStringExtra("xmpp_eid"));
        Message reply = new Message(got.getFrom(), Message.Type.chat);
        reply.setThread(got.getThread());
        reply.setBody("pong");
        peer.sendPacket(reply);
        // An incoming chat is reported with the Smack chat type's ordinal as xmpp_type; xmpp_from
        // holds the sender's full address with resource, hence startsWith.
        Intent in = awaitBroadcast(Message.Type.chat.ordinal());
        assertEquals("pong", in.getStringExtra("xmpp_text"));
        assertEquals(reply.getPacketID(), in.getStringExtra("xmpp_eid"));
        assertTrue(in.getStringExtra("xmpp_from").startsWith("13800000012#mtv@" + HOST));

        // a request broadcast by the app, without binding: sent through XmppReceiver
        service.sendBroadcast(new Intent("dorbetro_xmpp_broadcast").putExtra("xmpp_to", to)
                .putExtra("xmpp_text", "again").putExtra("xmpp_dbid", 8L));
        // Database id 8 comes back in the type 20 broadcast, and the peer gets the body, so the
        // request went all the way out.
        assertEquals(8, awaitBroadcast(20).getLongExtra("xmpp_dbid", 0));
        assertEquals("again", inbox.poll(20, TimeUnit.SECONDS).getBody());

        xmpp.disconnect();
        // Type 15 follows the disconnect; after it isConnected is false.
        awaitBroadcast(15);
        assertFalse(xmpp.isConnected());
        peer.disconnect();
    }

    @Test
    public void loginErrorsMapToTheirCodes() throws Exception {
        register("13800000021#mtv", "pw1");
        // A wrong password maps to SERVER_NOT_AUTH and an empty id to CONNECTION_FAIL, both
        // returned as ordinals.
        assertEquals(ConnectError.SERVER_NOT_AUTH.ordinal(), login("13800000021@mtv", "wrong"));
        assertFalse(xmpp.isAuthenticated());
        assertEquals(ConnectError.CONNECTION_FAIL.ordinal(), xmpp.login("", "pw1", "phone", false));

        // switched off: the socket comes up, then connect() refuses it
        XmppService.enabled = false;
        // Called on the service object itself, so the ConnectError comes back as the enum, not its
        // ordinal.
        assertEquals(ConnectError.LOGIN_FAIL, service.login("13800000021#mtv", "pw1", "phone"));

        // no network: the login is kept for later
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network and the last flag true, login returns UNKNOWN_CONNECT_ERROR and
        // loginName holds the id with @ turned into #.
        assertEquals(ConnectError.UNKNOWN_CONNECT_ERROR.ordinal(), xmpp.login("13800000021@mtv", "pw1", "phone", true));
        assertEquals("13800000021#mtv", service.loginName);
    }

    /** Login as a remote client calls it: transaction 2 of IXMPPScript. */
    private int login(String id, String password) throws Exception {
        // The parcel follows the stub's order: interface token, id, password, resource, then 0 for
        // the boolean; readException rethrows any exception the service wrote before the int
        // result.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("tv.dorbetro.helper.xmpp.IXMPPScript");
        data.writeString(id);
        data.writeString(password);
        data.writeString("phone");
        data.writeInt(0);
        binder.transact(2, data, reply, 0);
        reply.readException();
        return reply.readInt();
    }

    private Intent awaitBroadcast(int type) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 20 ms, about 20 s of real time,
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent : broadcasts) {
                if (intent.getIntExtra("xmpp_type", -1) == type) {
                    // Removing inside the for-each does not break the loop because the method
                    // returns right away.
                    broadcasts.remove(intent);
                    return intent;
                }
            }
            Thread.sleep(20);
        }
        fail("no broadcast of type " + type);
        return null;
    }

    private void awaitStatus(ConnectError status) throws InterruptedException {
        // Consumes type 16 status broadcasts until one carries the wanted ConnectError; each wait
        // fails the test on its own timeout.
        while (awaitBroadcast(16).getSerializableExtra("xmpp_result") != status) {
        }
    }

    private static void register(String user, String password) throws Exception {
        // Runs the server's control tool with the config in run.dir; exit code 0 means the account
        // was created.
        Process p = new ProcessBuilder("prosodyctl", "--config", System.getProperty("run.dir") + "/prosody/prosody.cfg.lua",
                "register", user, HOST, password).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
    }
}
