/*
 * Robolectric tests of MainActivity's users tab and the user detail screen against the web API.
 * session registers an account, pushes TV users to it through XmppUtils and stores the session
 * keys. usersTab builds a fresh MainActivity and returns its users tab child. The tests wait on
 * the list adapter, drive the detail screen's normal and edit fragments, and check an edit both in
 * the list and in the server's user list. They also cover the empty state, the local database
 * versus network choice set by key_sync_db_time and the UPDATE_TV_USERS broadcast, and edits that
 * are cancelled or refused. The static helpers are package-visible for use by other tests.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import mobi.ralvoto.common.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.phone.model.UserInfo;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppClientInfo;
import tv.dorbetro.helper.xmpp.XmppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users tab of MainActivity and a user's detail, against the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {host.RealTabs.Tabs.class, host.RealTabs.Host.class, host.RealTabs.Spec.class, host.RealTabs.Manager.class})
public class UsersActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a true condition returns at once. Each
        // round advances the main looper 100 ms of virtual time and sleeps 50 ms of real time so
        // background threads can progress. After 200 rounds, about 10 s of real sleep, the final
        // assertion re-evaluates the condition and fails the test if it is still false.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Registers the account, pushes TV users to it and stores its session as a login does. */
    static String session(Application app, String seid, String... tvs) {
        String hashed = PasswordUtil.hash("secret1", seid);
        // Registration and each push are asserted to succeed, so a server-side failure stops the
        // test here rather than showing up later as an empty list.
        assertEquals(PushResultType.TYPE_OK, XmppUtils.seRegister(app, seid, "Li Lei", hashed, "浙江省", "杭州市", "SP" + seid).getResultType());
        for (int i = 0; i < tvs.length; i++) {
            // Each TV user's name, phone and street value end with its index i, so with two TVs
            // the user at index 1 has values ending in 1, which the list test reads back at row 1.
            assertEquals(PushResultType.TYPE_OK, XmppUtils.pushTVUserInfo(seid, hashed, "ph-" + seid, tvs[i],
                    "1390000001" + i, "用户" + i, "先生", "文三路39" + i + "号", "30.2789,120.1231", "杭州市西湖区").getResultType());
        }
        // The hash is returned and stored exactly as registered, so the stored session matches the
        // account.
        PrefsUtil.putValue(app, "msh_seid_key", seid);
        PrefsUtil.putValue(app, "msh_md5_password_key", hashed);
        return hashed;
    }

    static UsersActivity usersTab() {
        // Each call builds a new MainActivity, so every call re-reads the preferences and database
        // at creation.
        TabActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTabByTag("users_tab");
        return (UsersActivity) main.getLocalActivityManager().getActivity("users_tab");
    }

    /** What the tab host passes on to its tab when the app comes back from another screen. */
    static void resume(android.app.Activity tab) {
        new android.app.Instrumentation().callActivityOnResume(tab);
    }

    static String row(ListView list, int position, int id) {
        // A fresh view is built from the adapter with no convertView, so the text reflects the
        // adapter's current data even if the ListView has not laid out its rows.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTvUsersAndSavesAnEditedOne() throws Exception {
        String seid = "13830000001";
        session(app, seid, "tv-31-a", "tv-31-b");
        final UsersActivity users = usersTab();
        final ListView list = (ListView) users.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("用户1", row(list, 1, R.id.item_name));
        assertEquals(View.VISIBLE, ((MainActivity) users.getParent()).getAddButton().getVisibility());

        // Clicking row 1 starts the detail screen, which is built here from the intent the tab
        // started.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(users).getNextStartedActivity()).setup().get();
        final Fragment normal = detail.getSupportFragmentManager().findFragmentById(R.id.fg_user_detail_normal);
        Fragment edit = detail.getSupportFragmentManager().findFragmentById(R.id.fg_user_detail_edit);
        assertEquals("13900000011", ((TextView) normal.getView().findViewById(R.id.tv_phone_number)).getText().toString());
        // The normal fragment's right button switches to the edit fragment; the idle runs the
        // posted fragment work before the edit views are used.
        normal.getView().findViewById(R.id.buttonRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View ok = edit.getView().findViewById(R.id.buttonRight);
        ((EditText) edit.getView().findViewById(R.id.et_phone_number)).setText("");
        // An empty phone number must disable the edit fragment's confirm button before any save
        // can happen.
        assertFalse(ok.isEnabled());
        ((EditText) edit.getView().findViewById(R.id.et_name)).setText("王五");
        ((EditText) edit.getView().findViewById(R.id.et_phone_number)).setText("13911112222");
        ok.performClick();
        waitFor(() -> normal.isVisible());
        // After the save the normal fragment shows the new name followed by the appellation pushed
        // for this user.
        assertEquals("王五先生", ((TextView) normal.getView().findViewById(R.id.tv_name)).getText().toString());
        normal.getView().findViewById(R.id.buttonLeft).performClick();
        assertTrue(detail.isFinishing());

        // Resuming the tab must reload the list so row 1 shows the edited name and phone. The
        // server's list at the same index must hold them too.
        resume(users);
        waitFor(() -> "王五".equals(row(list, 1, R.id.item_name)));
        assertEquals("13911112222", row(list, 1, R.id.item_phone));
        // fetchTVUserList returns its data as a raw ArrayList, hence the unchecked cast to
        // XmppClientInfo.
        XmppClientInfo onServer = (XmppClientInfo) ((ArrayList) XmppUtils.fetchTVUserList(seid).getData()).get(1);
        assertEquals("王五", onServer.getName());
        assertEquals("13911112222", onServer.getPhone());
    }

    @Test
    public void withoutSessionShowsTheEmptyText() throws Exception {
        // No session keys are stored in this test, so the tab must show its empty text and the
        // main screen must hide its add button.
        final UsersActivity users = usersTab();
        waitFor(() -> users.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((MainActivity) users.getParent()).getAddButton().getVisibility());
    }

    static void stored(Application app, String seid, String tv) {
        UserInfo user = new UserInfo();
        user.setSeId(seid);
        user.setTvClientId(tv);
        user.setName(tv);
        // The DAO is obtained with the app context before the static insert is called.
        UserInfoDao.getInstance(app);
        UserInfoDao.insert(user);
    }

    @Test
    public void readsTheDatabaseForSevenDaysAfterASyncUnlessToldFromNet() throws Exception {
        String seid = "13830000002";
        session(app, seid, "tv-32-a");
        stored(app, seid, "tv-32-old");
        // A sync time one day old is within seven days, so a new tab reads the database. It lists
        // only the locally stored row, not the user pushed to the server.
        PrefsUtil.putValue(app, "key_sync_db_time", Long.valueOf(System.currentTimeMillis() - 24 * 3600 * 1000L));
        final ListView list = (ListView) usersTab().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1 && "tv-32-old".equals(row(list, 0, R.id.item_name)));

        // from_net true makes the tab fetch from the server, replacing the old row with the pushed
        // user. from_net false reads the database again, and a count of 2 shows the newly stored
        // row is included.
        app.sendBroadcast(new Intent("com.landatia.helper.phone.UPDATE_TV_USERS").putExtra("from_net", true));
        waitFor(() -> "用户0".equals(row(list, 0, R.id.item_name)));
        stored(app, seid, "tv-32-new");
        app.sendBroadcast(new Intent("com.landatia.helper.phone.UPDATE_TV_USERS").putExtra("from_net", false));
        waitFor(() -> list.getAdapter().getCount() == 2);

        // A sync time eight days old is past seven days, so the new tab ignores the database and
        // shows the server's single user.
        PrefsUtil.putValue(app, "key_sync_db_time", Long.valueOf(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        final ListView stale = (ListView) usersTab().findViewById(R.id.list_view);
        waitFor(() -> stale.getAdapter().getCount() == 1);
    }

    @Test
    public void aCancelledOrRefusedEditIsNotShownAsTheContact() throws Exception {
        session(app, "13830000003");
        UserInfo gone = new UserInfo();
        gone.setSeId("13830000003");
        gone.setTvClientId("tv-35-gone");
        gone.setName("张三");
        gone.setPhoneNumber("13900003535");
        gone.setAppellation("先生");
        gone.setLocateAddress("杭州市西湖区");
        gone.setGeo("30.2789,120.1231");
        Bundle data = new Bundle();
        data.putSerializable("user_info", gone);
        // The UserInfo is serialized into a Bundle under user_info, and that Bundle is itself the
        // intent extra named user_info.
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("user_info", data)).setup().get();
        View normal = detail.getSupportFragmentManager().findFragmentById(R.id.fg_user_detail_normal).getView();
        View edit = detail.getSupportFragmentManager().findFragmentById(R.id.fg_user_detail_edit).getView();
        normal.findViewById(R.id.buttonRight).performClick();
        ((EditText) edit.findViewById(R.id.et_name)).setText("王五");
        // Cancelling the edit must return to the normal fragment with the original name and
        // appellation, dropping the typed name.
        edit.findViewById(R.id.buttonLeft).performClick();
        assertEquals("张三先生", ((TextView) normal.findViewById(R.id.tv_name)).getText().toString());

        // the server refuses the save with its prompt
        normal.findViewById(R.id.buttonRight).performClick();
        // This TV user was never pushed to the server, so the save is refused, and the server's
        // message is read from the shown dialog.
        edit.findViewById(R.id.buttonRight).performClick();
        waitFor(() -> "no such TV user".equals(NewUserActivityTest.dialogText(R.id.content)));
        edit.findViewById(R.id.buttonLeft).performClick();
        // After a refused save, leaving the edit must still show the original name and
        // appellation.
        assertEquals("张三先生", ((TextView) normal.findViewById(R.id.tv_name)).getText().toString());
    }
}
