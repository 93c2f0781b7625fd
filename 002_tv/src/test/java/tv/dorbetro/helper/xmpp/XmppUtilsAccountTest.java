/*
 * Calls XmppUtils account methods against the local web API, each test with a seid of its own so
 * accounts never meet. Passwords are hashed with PasswordUtil.hash salted by the seid, and each
 * test checks result types for an accepted call and a refused one: profile changes, password
 * changes, the encryption key, and TV pushes with their install counts.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;

import java.util.HashMap;

import mobi.ralvoto.common.util.DeviceUtil;
import mobi.ralvoto.common.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account calls against the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class XmppUtilsAccountTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void profileChangesAndABadAddressIsRefused() {
        String seid = "13800000002";
        // register asserts success and returns the hash every later call on this account must
        // send.
        String hashed = Accounts.register(context, seid, "secret1");
        assertEquals(PushResultType.TYPE_OK, XmppUtils.seModifyProfile(context,
                new UserAccount(seid, "SP9", "广东省", "深圳市", "Han Mei"), hashed).getResultType());
        UserAccount account = (UserAccount) XmppUtils.seLogin(context, seid, hashed).getData();
        assertEquals("深圳市", account.getDistrict());
        assertEquals("Han Mei", account.getNickname());
        // Only the city differs from the update accepted above, and this province and city pair is
        // refused as TYPE_BAD_ADDR.
        assertEquals(PushResultType.TYPE_BAD_ADDR, XmppUtils.seModifyProfile(context,
                new UserAccount(seid, "SP9", "广东省", "杭州市", "Han Mei"), hashed).getResultType());
    }

    @Test
    public void passwordChangesAndAnEmptyNewOneIsRefused() {
        String seid = "13800000003";
        String hashed = Accounts.register(context, seid, "secret1");
        // Refused without changing anything, since the old hash still works in the call after it.
        assertEquals(PushResultType.TYPE_BAD_NEWPASSWD, XmppUtils.seModifyPassword(seid, hashed, "").getResultType());
        String newHashed = PasswordUtil.hash("secret2", seid);
        assertEquals(PushResultType.TYPE_OK, XmppUtils.seModifyPassword(seid, hashed, newHashed).getResultType());
        assertEquals(PushResultType.TYPE_OK, XmppUtils.seLogin(context, seid, newHashed).getResultType());
        // After the change the old hash no longer logs in and gives TYPE_NOSUCH_SPID, the same
        // type a wrong hash gets from seGetInstalledData.
        assertEquals(PushResultType.TYPE_NOSUCH_SPID, XmppUtils.seLogin(context, seid, hashed).getResultType());
    }

    @Test
    public void encryptKeyStaysTheSameForTheSameClient() {
        // Two calls with the same arguments from the same context must give the same key, 32
        // lowercase hex digits.
        PushResult key = XmppUtils.getEncryptKey(context, "xmpp.zentro.example", "xmpp.zentro.example", null);
        assertEquals(PushResultType.TYPE_OK, key.getResultType());
        assertTrue(key.getMessage().matches("[0-9a-f]{32}"));
        assertEquals(key.getMessage(), XmppUtils.getEncryptKey(context, "xmpp.zentro.example",
                "xmpp.zentro.example", null).getMessage());
    }

    @Test
    public void pushedTvCountsAsAnInstallOnceAndItsUserCanBeChanged() {
        String seid = "13800000004";
        String hashed = Accounts.register(context, seid, "secret1");
        String phone = DeviceUtil.getDeviceId(context);
        assertEquals(PushResultType.TYPE_OK, XmppUtils.sePushTVInfo(context, seid, hashed, phone, "tv-04-a",
                "30.2789,120.1231", "杭州市西湖区").getResultType());
        // The same TV pushed a second time is TYPE_ERROR, so the install is counted once.
        assertEquals(PushResultType.TYPE_ERROR, XmppUtils.sePushTVInfo(context, seid, hashed, phone, "tv-04-a",
                "30.2789,120.1231", "杭州市西湖区").getResultType());
        assertEquals(PushResultType.TYPE_OK, XmppUtils.pushTVUserInfo(seid, hashed, phone, "tv-04-a",
                "13900000041", "王五", "先生", "文三路396号", "30.2789,120.1231", "杭州市西湖区").getResultType());

        // Counts come back as strings in the result's extras: all_nr and today_nr are both "1"
        // after the single accepted push.
        HashMap counts = XmppUtils.seGetInstalledData(seid, hashed).getExtras();
        assertEquals("1", counts.get("all_nr"));
        assertEquals("1", counts.get("today_nr"));
        // A wrong hash gives TYPE_NOSUCH_SPID instead of counts.
        assertEquals(PushResultType.TYPE_NOSUCH_SPID, XmppUtils.seGetInstalledData(seid, "x").getResultType());

        assertEquals(PushResultType.TYPE_OK, XmppUtils.modifyTVUserInfo(seid, hashed, "tv-04-a",
                "13900000042", "王六", "先生", "学院路77号", "30.2768,120.1325", "杭州市西湖区").getResultType());
        // fetchTVUserList gives an untyped ArrayList of XmppClientInfo; its first entry shows the
        // name and phone from the modification.
        XmppClientInfo user = (XmppClientInfo) ((java.util.ArrayList) XmppUtils.fetchTVUserList(seid).getData()).get(0);
        assertEquals("王六", user.getName());
        assertEquals("13900000042", user.getPhone());
        // A TV client id this account never pushed gives TYPE_NOBODY.
        assertEquals(PushResultType.TYPE_NOBODY, XmppUtils.modifyTVUserInfo(seid, hashed, "tv-04-z",
                "13900000042", "王六", "先生", "学院路77号", "30.2768,120.1325", "杭州市西湖区").getResultType());
    }
}
