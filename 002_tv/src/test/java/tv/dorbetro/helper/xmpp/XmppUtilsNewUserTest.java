/*
 * Takes one account through the XmppUtils calls in the order they depend on each other: create,
 * log in, push two TV users, then list them. The hashed password from Accounts.register goes into
 * every later call. The account already exists after that call, so seRegister with the same SEID
 * reports TYPE_DUPLICATED_SEID.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;

import java.util.ArrayList;

import mobi.ralvoto.common.util.DeviceUtil;
import mobi.ralvoto.common.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A new user against the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class XmppUtilsNewUserTest {
    private static final String SEID = "13800000001";

    @Test
    public void registersLogsInPushesTwoTvUsersAndListsThemBack() {
        Context context = RuntimeEnvironment.getApplication();
        String hashed = Accounts.register(context, SEID, "secret1");
        assertEquals(PushResultType.TYPE_DUPLICATED_SEID, XmppUtils.seRegister(context, SEID, "Li Lei", hashed,
                "浙江省", "杭州市", "SP1").getResultType());

        XmppResult login = XmppUtils.seLogin(context, SEID, hashed);
        assertEquals(PushResultType.TYPE_OK, login.getResultType());
        UserAccount account = (UserAccount) login.getData();
        assertEquals(SEID, account.getSeid());
        assertEquals("Li Lei", account.getNickname());
        assertEquals("杭州市", account.getDistrict());
        // A hash of a different password is refused with TYPE_NOSUCH_SPID.
        assertEquals(PushResultType.TYPE_NOSUCH_SPID,
                XmppUtils.seLogin(context, SEID, PasswordUtil.hash("secret2", SEID)).getResultType());

        // The phone's device id goes with each push.
        String phone = DeviceUtil.getDeviceId(context);
        // After SEID, hash and phone come the TV client id, phone number, name, form of address,
        // street address, "latitude,longitude" text and locality.
        assertEquals(PushResultType.TYPE_OK, XmppUtils.pushTVUserInfo(SEID, hashed, phone, "tv-01-a",
                "13900000011", "张三", "先生", "文三路396号", "30.2789,120.1231", "杭州市西湖区").getResultType());
        assertEquals(PushResultType.TYPE_OK, XmppUtils.pushTVUserInfo(SEID, hashed, phone, "tv-01-b",
                "13900000012", "李四", "女士", "望江路66号", "30.2368,120.1801", "杭州市上城区").getResultType());
        // Pushing the same TV client id a second time fails with TYPE_ERROR, and the message says
        // that TV's code was already scanned and uploaded.
        PushResult again = XmppUtils.pushTVUserInfo(SEID, hashed, phone, "tv-01-b",
                "13900000012", "李四", "女士", "望江路66号", "30.2368,120.1801", "杭州市上城区");
        assertEquals(PushResultType.TYPE_ERROR, again.getResultType());
        assertEquals("该电视二维码已经被扫描并上传！", again.getMessage());

        // The list comes back in push order. Each entry's latitude is parsed from the pushed text,
        // so "30.2789,120.1231" gives 30.2789.
        ArrayList users = (ArrayList) XmppUtils.fetchTVUserList(SEID).getData();
        assertEquals(2, users.size());
        XmppClientInfo first = (XmppClientInfo) users.get(0);
        XmppClientInfo second = (XmppClientInfo) users.get(1);
        assertEquals("tv-01-a", first.getTvClientId());
        assertEquals("张三", first.getName());
        assertEquals(30.2789, first.getLatitude(), 1e-9);
        assertEquals("望江路66号", second.getAddress());
        assertEquals("杭州市上城区", second.getLocality());
        // An SEID with no account gives TYPE_BAD_SEID.
        assertEquals(PushResultType.TYPE_BAD_SEID, XmppUtils.fetchTVUserList("13899999999").getResultType());
    }
}
