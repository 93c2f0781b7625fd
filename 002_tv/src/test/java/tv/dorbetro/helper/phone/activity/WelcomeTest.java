/*
 * Robolectric tests that walk the app from the welcome screen through the guide to the tabbed main
 * screen, and check the update dialog that main shows. Before each test the shadowed Wi-Fi service
 * is given a loopback address. The helpers move the main looper's clock, count requests in the
 * local web API's log under the run.dir system property, and launch the next activity from a
 * recorded intent only after checking the class it names. Stored preferences and files placed in
 * the run folder decide which screen a start leads to and whether an update is offered.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import tv.dorbetro.helper.phone.util.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2: welcome, guide, main with its tabs, the update check (web API stand-in, stubs/run). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {host.RealTabs.Tabs.class, host.RealTabs.Host.class, host.RealTabs.Spec.class, host.RealTabs.Manager.class})
public class WelcomeTest {
    // Robolectric's application for the current test; system services, preferences and string
    // resources are all reached through it.
    private final Application app = RuntimeEnvironment.getApplication();

    /** The LAN of these tests is 127.0.21.0/24 (no TV listens there). */
    static void wifi(Application app) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.21.1"));
        // The shadow WifiManager returns this WifiInfo from getConnectionInfo(), so any code
        // reading the current Wi-Fi IP gets the test address.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Runs the main looper until the condition holds (at most about 30 s). */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each moving the looper clock 100 ms and sleeping 50 ms of real time
        // so work on other threads can progress: 200 × 100 ms = 20 s of looper time plus 200 × 50
        // ms = 10 s of real time, the 30 s bound.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turned true in the last round
        // still returns true; false means the time ran out.
        return condition.getAsBoolean();
    }

    /** Requests the web API stand-in saw (its log) for a path. */
    static long requests(String path) {
        try {
            // Each matching line is one request, so the result only grows during a run; callers
            // compare counts taken before and after an action rather than absolute numbers.
            return Files.readAllLines(Paths.get(System.getProperty("run.dir"), "webapi.log"), StandardCharsets.UTF_8)
                    .stream().filter(line -> line.contains(path)).count();
        } catch (IOException e) {
            // Wrapped as an unchecked exception because this is called from BooleanSupplier
            // lambdas, which cannot throw checked ones; a missing log fails the test here.
            throw new UncheckedIOException(e);
        }
    }

    // The class check makes a wrong navigation fail with a readable mismatch; a null intent fails
    // with NullPointerException on getComponent(). setup() then takes the activity through create,
    // start and resume.
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The view found by the id must be a TextView, or the cast fails.
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Runs before every test, so each one starts with the Wi-Fi address in place.
    @Before
    public void lan() throws Exception {
        wifi(app);
    }

    @Test
    public void firstStartShowsTheGuideThenMainLaterStartsGoStraightToMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Straight after setup nothing has started; the guide is launched only once the looper
        // clock has moved by one second, and by then welcome has finished itself.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(welcome.isFinishing());
        GuideActivity guide = start(GuideActivity.class, shadowOf(welcome).getNextStartedActivity());

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // idle() lets the pager lay out the last page and its neighbours before their children are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager keeps neighbouring pages as children too, and each has this button id, so only
        // the visible button (on the current page) is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.iv_checkin_now);
            if (button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
        // No stored session: main opens on the account tab.
        TabActivity main = start(MainActivity.class, shadowOf(guide).getNextStartedActivity());
        // The title view in the decor view follows the selected tab: the account title here, and
        // the users title once the tab is switched by tag.
        assertEquals("dorbetro_account", main.getTabHost().getCurrentTabTag());
        assertEquals(app.getString(R.string.msh_tab_title_me), text(main.getWindow().getDecorView(), R.id.tv_title));
        main.getTabHost().setCurrentTabByTag("users_tab");
        assertEquals(app.getString(R.string.msh_tab_title_users), text(main.getWindow().getDecorView(), R.id.tv_title));

        // A stored session: the second start goes straight to main, on the install tab.
        PrefsUtil.putString(app, "msh_seid_key", "seid");
        PrefsUtil.putString(app, "msh_md5_password_key", "hash");
        // A new WelcomeActivity instance reads the preferences written just above, so this start
        // skips the guide.
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        main = start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertEquals("one_key_install", main.getTabHost().getCurrentTabTag());
        assertEquals(app.getString(R.string.msh_tab_title_tv_helper), text(main.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void withoutNetworkTheDialogOffersTheSettingsOrLeaves() throws Exception {
        // A null active network makes the welcome screen show its network dialog instead of moving
        // on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Dialog dialog = welcome.networkDialog;
        assertEquals(app.getString(R.string.msh_net_not_active), text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.ok).performClick();
        // OK starts the system settings action and finishes the welcome screen in the same click.
        assertEquals("android.settings.SETTINGS", shadowOf(welcome).getNextStartedActivity().getAction());
        assertTrue(welcome.isFinishing());

        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A second instance is needed because the first has finished; cancel finishes it, and even
        // after a second of looper time nothing is started.
        welcome.networkDialog.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogNoneShowsNothing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the HTTP reply to the update check, so the test polls with
        // until() rather than idling once.
        assertTrue(until(() -> main.updateDialog != null && main.updateDialog.isShowing()));
        Dialog dialog = main.updateDialog;
        assertEquals(app.getString(R.string.title_update), text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.ok).performClick();
        // OK sends an ACTION_VIEW intent for the newer package's download and dismisses the
        // dialog.
        Intent view = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://api.example/update/phone/phone-9.9-999.apk", view.getDataString());
        assertFalse(dialog.isShowing());

        // The stand-in's newest phone package is this very version.
        File own = new File(System.getProperty("run.dir"), "webapi/update/phone/phone-1.0-1.apk");
        // An empty file is enough: its name gives version 1.0, build 1, the same as the app; the
        // finally block deletes it so the newer package is offered again afterwards.
        own.getParentFile().mkdirs();
        own.createNewFile();
        try {
            // The count is taken before the activity is built, so a larger count later proves this
            // activity's own check reached the server.
            long checks = requests("/update/phone.json");
            MainActivity same = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> requests("/update/phone.json") > checks));
            // Ten more rounds (1 s of looper time, 0.5 s real) let the reply be handled; only
            // after that does a null dialog show that none will appear.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertNull(same.updateDialog);
        } finally {
            own.delete();
        }
    }
}
