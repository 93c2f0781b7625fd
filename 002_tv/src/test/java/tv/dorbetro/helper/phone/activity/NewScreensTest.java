/*
 * Exercises the login, main, bank-info and welcome screens by building each activity from the
 * intent the previous one recorded. Accounts are created through XmppUtils calls against the web
 * API before the screens run. Static helpers register an account whose password is hashed with its
 * seid, open the main screen with that account set as the app's user, read and type into views,
 * and poll the main looper until a condition holds. Results between screens are handed over with
 * receiveResult, since Robolectric only records the activities that get started.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.time.Duration;

import mobi.ralvoto.common.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The other version's screens, each started by its intent as the code starts it, against the web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest {
    /**
     * A boolean check that waitFor polls, written as a lambda over view or activity state.
     */
    interface Condition { boolean holds(); }

    static void waitFor(Condition condition) throws InterruptedException {
        // Polls up to 200 times. Each round advances the main looper's clock by 100 ms and sleeps
        // 50 ms of real time so background work can post its results, giving about 10 seconds of
        // real time (200 × 50 ms) at most.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that never held fails the test instead
        // of returning silently.
        assertTrue(condition.holds());
    }

    static String register(String seid) {
        // PasswordUtil.hash takes the seid along with the password; the hash is returned for later
        // login calls.
        String hashed = PasswordUtil.hash("secret1", seid);
        XmppUtils.seRegister(RuntimeEnvironment.getApplication(), seid, "Li Lei", hashed, "浙江省", "杭州市", "SP1");
        return hashed;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** NewMainAct as NewLoginAct opens it, the account logged in being the app's account. */
    static NewMainAct openMain(String seid) {
        String hashed = register(seid);
        // Logs in directly and stores the returned account as DorbetroApp's userInfo, so the main
        // screen starts with that account set as the app's user.
        DorbetroApp.getInstance().userInfo = (UserAccount) XmppUtils.seLogin(RuntimeEnvironment.getApplication(), seid, hashed).getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainAct.class)
                .putExtra("seid", seid).putExtra("pwd", "secret1").putExtra("md5Pwd", hashed);
        return Robolectric.buildActivity(NewMainAct.class, intent).setup().get();
    }

    @Test
    public void loginOpensTheMainScreenWithItsCountsThenTheSessionLogsInAlone() throws Exception {
        String seid = "13700000101";
        // Pushing one TV install for this account before login gives the total and today counts of
        // 1 that are checked below.
        XmppUtils.sePushTVInfo(RuntimeEnvironment.getApplication(), seid, register(seid), "ph1", "tv13700000101", "", "");

        final NewLoginAct login = Robolectric.buildActivity(NewLoginAct.class).setup().get();
        login.findViewById(R.id.act_login_new_register).performClick();
        IntentForResult regist = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegistActivity.class.getName(), regist.intent.getComponent().getClassName());
        // The registration screen is never run; returning RESULT_OK by hand is enough for the
        // login screen to show its registration-succeeded toast.
        shadowOf(login).receiveResult(regist.intent, Activity.RESULT_OK, new Intent());
        assertEquals(login.getString(R.string.msh_phone_prompt_regist_ok), ShadowToast.getTextOfLatestToast());

        type(login, R.id.act_login_new_phone, seid);
        type(login, R.id.act_login_new_pwd, "secret1");
        login.findViewById(R.id.act_login_new_login).performClick();
        // The login request completes asynchronously, so the test polls until the login screen
        // finishes.
        waitFor(() -> login.isFinishing());
        final NewMainAct main = Robolectric.buildActivity(NewMainAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> "1".equals(text(main, R.id.act_main_new_tv_total_install_count)));
        assertEquals("1", text(main, R.id.act_main_new_tv_today_install_count));
        assertEquals("Li Lei", text(main, R.id.act_main_new_tv_name));
        assertEquals("浙江省 杭州市", text(main, R.id.act_main_new_tv_address));

        // The next start logs in from the stored session, without typing.
        final NewLoginAct again = Robolectric.buildActivity(NewLoginAct.class).setup().get();
        waitFor(() -> again.isFinishing());
        // The started class must be the main screen, not another login.
        assertEquals(NewMainAct.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTypedTvCodeCountsAndBackTwiceWithinASecondAsksWelcomeToQuit() throws Exception {
        final NewMainAct main = openMain("13700000201");
        main.findViewById(R.id.act_main_new_fl_scan).performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanMainActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is never run; the result carries the TV code in the verification_code extra.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("verification_code", "tv13700000201"));
        waitFor(() -> "1".equals(text(main, R.id.act_main_new_tv_total_install_count)));
        // Cleared so the back-key checks below see only activities started by the key presses.
        shadowOf(main).clearNextStartedActivities();

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // Sleeping 1200 ms of real time puts the first two presses more than a second apart, so
        // the second press starts nothing; only the third, right after it, starts the welcome
        // screen.
        Thread.sleep(1200);
        main.dispatchKeyEvent(back);
        assertNull(shadowOf(main).getNextStartedActivity());
        main.dispatchKeyEvent(back);
        Intent quit = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), quit.getComponent().getClassName());
        assertEquals("quit_client_value", quit.getStringExtra("quit_client_key"));
        assertTrue(main.isFinishing());
        // Built from the quit intent, the welcome screen finishes at once and starts nothing
        // further.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, quit).setup().get();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void changedBankInfoShowsTheMaskedNumberAndLogoutFillsThePhone() throws Exception {
        String seid = "13700000301";
        final NewMainAct main = openMain(seid);
        main.findViewById(R.id.act_main_new_tv_modify_bank).performClick();
        IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        final ModifyBankInfoAct bank = Robolectric.buildActivity(ModifyBankInfoAct.class, edit.intent).setup().get();
        type(bank, R.id.et_bankinfo_bank, "ICBC");
        // The card number is typed with spaces; the stored value checked later has none.
        type(bank, R.id.et_bankinfo_banknum, "6222 0212 3456 7890 123");
        type(bank, R.id.et_bankinfo_name, "Li Lei");
        type(bank, R.id.et_bankinfo_smsnotify, "2380013800");
        bank.findViewById(R.id.btn_confirm).performClick();
        // An invalid SMS phone is refused with a toast, nothing is sent.
        assertEquals(bank.getString(R.string.msh_phone_prompt_bad_seid), ShadowToast.getTextOfLatestToast());

        type(bank, R.id.et_bankinfo_smsnotify, "13800138000");
        bank.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> bank.isFinishing());
        // Passes the bank screen's own result code and intent back to the main screen, which then
        // shows the new card number.
        shadowOf(main).receiveResult(edit.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        // Only the last four of the 19 digits appear, after three masked groups.
        assertEquals("**** **** **** 0123", text(main, R.id.act_main_new_tv_banknum));
        // Reading the account back from the server shows the number was saved without spaces.
        UserAccount stored = (UserAccount) XmppUtils.seLogin(main, seid, NewMainAct.getMd5Pwd(main)).getData();
        assertEquals("6222021234567890123", stored.bankNum);

        // The right header button logs out; the login screen built from its intent has the phone
        // field filled with the seid.
        main.findViewById(R.id.layout_head_right).performClick();
        NewLoginAct login = Robolectric.buildActivity(NewLoginAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(seid, text(login, R.id.act_login_new_phone));
    }
}
