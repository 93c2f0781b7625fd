package tv.dorbetro.helper.xmpp;

import android.content.Context;

import mobi.ralvoto.common.util.PasswordUtil;

import static org.junit.Assert.assertEquals;

/** The web API stand-in's state lives for one run (stubs/run): each test class has its own SEIDs. */
final class Accounts {

    /** Registers a new account in 浙江省 杭州市 and returns its hashed password. */
    static String register(Context context, String seid, String password) {
        // The hash uses the seid. Only the hash is sent, and it is what callers get back.
        String hashed = PasswordUtil.hash(password, seid);
        // "SP" plus the seid gives each account an SP id of its own.
        PushResult result = XmppUtils.seRegister(context, seid, "Li Lei", hashed, "浙江省", "杭州市", "SP" + seid);
        assertEquals(PushResultType.TYPE_OK, result.getResultType());
        return hashed;
    }
}
