/*
 * Drives the account screens of MainActivity end to end under Robolectric. This covers the account
 * tab embedded in the main activity, the register, profile, password and address forms it starts,
 * and the server calls behind them through XmppUtils. Helpers type into fields, start child
 * activities with follow, hand their results back with answer, and wait with settle for background
 * work to reach the main looper. Tests check what the screens show and what the server and shared
 * preferences hold afterwards, each with its own SEID, since a taken number is refused.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.ralvoto.common.util.DeviceUtil;
import mobi.ralvoto.common.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.RealTabs;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: the account tab of MainActivity against the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Manager.class})
public class AccountTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private DorbetroAccountActivity account;

    static void settle(BooleanSupplier until) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper 100 ms and sleeping 50 ms of real time
        // so worker threads can post back; after about 10 s real the final assert fails the test.
        for (int i = 0; i < 200 && !until.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(until.getAsBoolean());
    }

    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Peeks rather than takes the started intent, so a later answer can still take it and
        // match the result to the request.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result to the one that started it. */
    static void answer(Activity to, Activity finished) {
        // A result is read only from a finished activity; receiveResult pairs it with the request
        // by the taken intent.
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks a province, then one of its districts (AddressSelectActivity's two levels). */
    private static void pickAddress(Activity from, int province, int provinces, int district, int districts) throws Exception {
        AddressSelectActivity address = follow(from, AddressSelectActivity.class);
        ListView list = (ListView) address.findViewById(R.id.listview);
        // Waits for each level's list to load; e.g. pickAddress(regist, 3, 6, 0, 2) waits for 6
        // provinces, clicks the fourth, waits for its 2 districts and takes the first, giving "浙江省
        // 杭州市".
        settle(() -> list.getCount() == provinces);
        shadowOf(list).performItemClick(province);
        settle(() -> address.level == 1 && list.getCount() == districts);
        shadowOf(list).performItemClick(district);
        answer(from, address);
    }

    @Test
    public void aProvinceWithoutDistrictsListsNone() throws Exception {
        AddressSelectActivity address = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
        ListView list = (ListView) address.findViewById(R.id.listview);
        // Six provinces load; the last, at index 5, has no districts.
        settle(() -> list.getCount() == 6);
        shadowOf(list).performItemClick(5);
        // The wait is on the loading dialog, since a count of 0 alone doesn't show that the
        // district load has ended.
        settle(() -> !address.loadingDialog.isShowing());
        assertEquals(0, list.getCount());
    }

    private void openAccountTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account tab runs as a child of MainActivity under the id dorbetro_account, so its
        // instance comes from the local activity manager.
        account = (DorbetroAccountActivity) main.getLocalActivityManager().getActivity("dorbetro_account");
    }

    private void logIn(String seid, String password) {
        type(account, R.id.et_phone_number, seid);
        type(account, R.id.et_passowrd, password);
        // The login button is MainActivity's title-bar right button, not a view of the tab.
        main.getRightButton().performClick();
    }

    private void toast(String text) throws Exception {
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so a later check can't match this toast again when the same text is expected
        // twice.
        ShadowToast.reset();
    }

    private Activity register(String seid, String password, String confirm) throws Exception {
        account.findViewById(R.id.ll_click_to_regist).performClick();
        RegistActivity regist = follow(account, RegistActivity.class);
        type(regist, R.id.et_name, "Li Lei");
        type(regist, R.id.et_phone_number, seid);
        type(regist, R.id.et_passowrd, password);
        type(regist, R.id.et_confirm_password, confirm);
        type(regist, R.id.et_service_provider_number, "SP21");
        regist.findViewById(R.id.ll_address).performClick();
        pickAddress(regist, 3, 6, 0, 2);
        return regist;
    }

    @Test
    public void registerLogInAndLogOut() throws Exception {
        openAccountTab();
        Activity regist = register("13800000021", "secret1", "secret1");
        assertEquals("浙江省 杭州市", text(regist, R.id.et_address));
        regist.findViewById(R.id.btn_right).performClick();
        // Waits until the form finishes before passing its result on.
        settle(regist::isFinishing);
        answer(account, regist);
        // The registered SEID comes back in the result and fills the login field.
        assertEquals("13800000021", text(account, R.id.et_phone_number));

        // The password is hashed with the SEID as second argument; this hash is what the server
        // and the saved preference must hold.
        String hashed = PasswordUtil.hash("secret1", "13800000021");
        // Pushing one TV for the account makes the today and total counts read "1" after login.
        XmppUtils.sePushTVInfo(app, "13800000021", hashed, DeviceUtil.getDeviceId(app), "tv-21-a", "", "");
        type(account, R.id.et_passowrd, "");
        // An empty password leaves the login button disabled.
        assertFalse(main.getRightButton().isEnabled());
        logIn("13800000021", "secret1");
        settle(() -> account.state == 1 && "1".equals(text(account, R.id.tv_total_count)));
        assertEquals("1", text(account, R.id.tv_today_count));
        assertEquals("浙江省杭州市", text(account, R.id.tv_address));
        assertEquals(hashed, PrefsUtil.getString(app, "msh_md5_password_key", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast marks its data as coming from the network.
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("from_net", false));

        openAccountTab();
        main.getTabHost().setCurrentTabByTag("dorbetro_account");
        // Read again after the tab is made current, so the test acts on the instance the tab now
        // shows.
        account = (DorbetroAccountActivity) main.getLocalActivityManager().getActivity("dorbetro_account");
        // State 1 comes back without typing, from the session kept in preferences.
        settle(() -> account.state == 1);
        account.findViewById(R.id.rl_log_off).performClick();
        assertEquals(0, account.state);
        // Logging off leaves the SEID key holding an empty string, so the null default is not
        // returned.
        assertEquals("", PrefsUtil.getString(app, "msh_seid_key", null));
    }

    @Test
    public void profileAndPasswordChangesHoldAfterANewLogIn() throws Exception {
        // Registers straight through XmppUtils, skipping the register form.
        XmppUtils.seRegister(app, "13800000022", "Li Lei", PasswordUtil.hash("secret1", "13800000022"), "浙江省", "杭州市", "SP22");
        openAccountTab();
        logIn("13800000022", "secret1");
        settle(() -> account.state == 1);

        account.findViewById(R.id.rl_modify_personal_ifno).performClick();
        ModifyPersonalInfoActivity profile = follow(account, ModifyPersonalInfoActivity.class);
        type(profile, R.id.et_name, "Han Mei");
        profile.findViewById(R.id.ll_address).performClick();
        // Index 2 of 6 provinces and index 1 of its 4 districts give "广东省深圳市", checked after the
        // next login.
        pickAddress(profile, 2, 6, 1, 4);
        // The current password goes with the profile save.
        type(profile, R.id.et_password, "secret1");
        profile.findViewById(R.id.buttonRight).performClick();
        settle(profile::isFinishing);
        answer(account, profile);

        account.findViewById(R.id.rl_modify_password).performClick();
        ModifyPasswordActivity password = follow(account, ModifyPasswordActivity.class);
        type(password, R.id.et_old_password, "secret1");
        type(password, R.id.et_new_password, "secret2");
        type(password, R.id.et_confirm_password, "secret2");
        password.findViewById(R.id.buttonRight).performClick();
        settle(password::isFinishing);
        answer(account, password);

        account.findViewById(R.id.rl_log_off).performClick();
        // After the change the old password is refused and the account stays logged off; the new
        // one logs in and shows the edited name and address.
        logIn("13800000022", "secret1");
        toast("wrong SEID or password");
        assertEquals(0, account.state);
        logIn("13800000022", "secret2");
        settle(() -> account.state == 1);
        assertEquals("Han Mei", text(account, R.id.tv_name));
        assertEquals("广东省深圳市", text(account, R.id.tv_address));
    }

    /** Logs in, then opens the tab's own profile form (state 2, as restoreEditState leaves it) for editing. */
    private void openEditForm(String seid) throws Exception {
        XmppUtils.seRegister(app, seid, "Li Lei", PasswordUtil.hash("secret1", seid), "浙江省", "杭州市", "SP" + seid);
        openAccountTab();
        logIn(seid, "secret1");
        settle(() -> account.state == 1);
        // State is forced and the fragment's onResume rerun, so the tab shows its own edit form
        // without the usual way there.
        account.state = 2;
        account.editInfoFragment.onResume();
        main.getRightButton().performClick();
        type(account, R.id.et_old_password, "secret1");
    }

    @Test
    public void theEditFormSendsTheEditedServiceProviderNumber() throws Exception {
        openEditForm("13800000025");
        type(account, R.id.et_service_provider_number, "SP99");
        main.getRightButton().performClick();
        settle(() -> account.state == 2);
        // Checked on the server by a direct login, not on the screen: the SPID starts as
        // "SP13800000025" and must now be "SP99".
        UserAccount onServer = (UserAccount) XmppUtils.seLogin(app, "13800000025", PasswordUtil.hash("secret1", "13800000025")).getData();
        assertEquals("SP99", onServer.getSpid());
    }

    @Test
    public void theEditFormChangesThePasswordOnceTheConfirmationMatches() throws Exception {
        openEditForm("13800000026");
        type(account, R.id.et_new_password, "secret2");
        // A mismatched confirmation is refused by toast; the matching retry changes the password
        // on the server and in preferences.
        type(account, R.id.et_confirm_password, "secret3");
        main.getRightButton().performClick();
        toast(app.getString(R.string.msh_phone_two_password_not_match));
        type(account, R.id.et_confirm_password, "secret2");
        main.getRightButton().performClick();
        settle(() -> account.state == 2);
        String hashed = PasswordUtil.hash("secret2", "13800000026");
        assertEquals(PushResultType.TYPE_OK, XmppUtils.seLogin(app, "13800000026", hashed).getResultType());
        assertEquals(hashed, PrefsUtil.getString(app, "msh_md5_password_key", null));
    }

    @Test
    public void registerFormRefusesMismatchedPasswordsAndATakenNumber() throws Exception {
        // Pre-registered so the second submit, with matching passwords, hits the taken number and
        // the form stays open.
        XmppUtils.seRegister(app, "13800000023", "Li Lei", PasswordUtil.hash("secret1", "13800000023"), "浙江省", "杭州市", "SP23");
        openAccountTab();
        Activity regist = register("13800000023", "secret1", "secret9");
        regist.findViewById(R.id.btn_right).performClick();
        toast(app.getString(R.string.msh_phone_two_password_not_match));
        type(regist, R.id.et_confirm_password, "secret1");
        regist.findViewById(R.id.btn_right).performClick();
        toast("this SEID is already registered");
        assertFalse(regist.isFinishing());
    }

    @Test
    public void passwordFormChecks() throws Exception {
        XmppUtils.seRegister(app, "13800000024", "Li Lei", PasswordUtil.hash("secret1", "13800000024"), "浙江省", "杭州市", "SP24");
        // Opened alone, the form gets the SEID through the seid extra.
        Intent intent = new Intent(app, ModifyPasswordActivity.class).putExtra("seid", "13800000024");
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        type(password, R.id.et_new_password, "secret2");
        // The checks come in this order: mismatched confirmation, then an empty old password, then
        // an old password equal to the new, then the server's rejection of a wrong old password.
        type(password, R.id.et_confirm_password, "secret3");
        password.findViewById(R.id.buttonRight).performClick();
        toast(app.getString(R.string.msh_phone_two_password_not_match));
        type(password, R.id.et_confirm_password, "secret2");
        password.findViewById(R.id.buttonRight).performClick();
        toast(app.getString(R.string.msh_phone_please_input_password));
        type(password, R.id.et_old_password, "secret2");
        password.findViewById(R.id.buttonRight).performClick();
        toast(app.getString(R.string.msh_phone_old_new_password_same));
        type(password, R.id.et_old_password, "wrong1");
        password.findViewById(R.id.buttonRight).performClick();
        toast("wrong SEID or password");
        assertFalse(password.isFinishing());
        type(password, R.id.et_old_password, "");
        type(password, R.id.et_new_password, "");
        type(password, R.id.et_confirm_password, "");
        // With all three fields empty the form finishes without a message.
        password.findViewById(R.id.buttonRight).performClick();
        assertTrue(password.isFinishing());
    }

    /** A press at the middle of view, ended by end (ACTION_UP, or ACTION_CANCEL when a parent takes the gesture). */
    private static void press(Activity a, View view, int end) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The middle of the view in screen coordinates, so the window's hit testing picks that
        // view or whatever lies over it.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, x, y, 0));
        // Idling runs any click the up event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTitleBarClicksOnlyWhatAFinishedPressStartedOn() {
        ModifyPasswordActivity password = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // The bar clicks the title itself on a press in its middle third, so the title takes no touch of its own.
        View title = password.findViewById(R.id.titleLayout);
        int[] titleClicks = {0};
        title.setOnClickListener(v -> titleClicks[0]++);
        // setOnClickListener makes the view clickable, so clickable is turned off after it.
        title.setClickable(false);

        // A cancelled press on the back arrow must not finish the activity.
        press(password, password.findViewById(R.id.arrowLeft), MotionEvent.ACTION_CANCEL);
        assertFalse(password.isFinishing());
        // A finished press at the bar's centre clicks the title once; the press on the left button
        // then finishes the form.
        press(password, password.findViewById(R.id.navigationbar), MotionEvent.ACTION_UP);
        press(password, password.findViewById(R.id.buttonLeft), MotionEvent.ACTION_UP);
        assertEquals(1, titleClicks[0]);
        assertTrue(password.isFinishing());
    }
}
