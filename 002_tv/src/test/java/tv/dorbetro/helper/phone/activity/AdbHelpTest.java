/*
 * Drives the adb help screen under Robolectric. The test opens it from the install tab of the main
 * tab screen or builds it directly, then waits until the device model grid fills and the progress
 * dialog closes. It taps the second model to load that model's steps and checks the navigation bar
 * title, the step rows and whether the detail fragment is hidden. Request counters from
 * WelcomeTest show whether the models and a model's steps came over the network or from files the
 * screen keeps in the app's private storage. The last test swaps the JVM's default ProxySelector
 * so loading fails, and checks what the error dialog's button does in each state.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.phone.widget.OpenTVAdbStepItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.requests;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.start;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.text;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.until;

/** Job 4: the adb help, models and steps from the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {host.RealTabs.Tabs.class, host.RealTabs.Host.class, host.RealTabs.Spec.class, host.RealTabs.Manager.class})
public class AdbHelpTest {
    // One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000, made a long by the L suffix.
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();

    // Builds the help screen directly, taking it through create, start and resume with setup(),
    // without going through the main screen.
    private static OpenTVAdbExplainAcitivy open() {
        return Robolectric.buildActivity(OpenTVAdbExplainAcitivy.class).setup().get();
    }

    private static GridView grid(Activity help) {
        return (GridView) help.findViewById(R.id.tv_list_gridview);
    }

    // True once the grid's adapter holds count models and the screen's progress dialog has closed,
    // so polling with until waits out the whole loading phase and not just the data.
    private static boolean shown(Activity help, int count) {
        return grid(help).getAdapter().getCount() == count && !((OpenTVAdbExplainAcitivy) help).progressDialog.isShowing();
    }

    private static void tapSecond(Activity help) {
        // Clicks position 1, the second model, passing its laid-out child view (null if the grid
        // has not laid it out) and 1 as the item id.
        grid(help).performItemClick(grid(help).getChildAt(1), 1, 1);
    }

    private static Dialog failed() {
        // Scans every dialog Robolectric recorded as shown for one still showing whose content
        // text is the server-data error string; returns null when none matches, so callers can
        // poll it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The null check on the content view comes before text() reads it, so dialogs laid out
            // without that view are skipped instead of throwing.
            if (dialog.isShowing() && dialog.findViewById(R.id.content) != null
                    && text(dialog.getWindow().getDecorView(), R.id.content).equals(RuntimeEnvironment.getApplication().getString(R.string.msh_get_server_data_error))) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void modelsThenTheStepsOfOneWithImagesThenBackAndAgainFromTheCache() throws Exception {
        // Writes a session id and password hash into the app's preferences before the main screen
        // is built.
        PrefsUtil.putString(app, "msh_seid_key", "seid");
        PrefsUtil.putString(app, "msh_md5_password_key", "hash");
        TabActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The install tab is an embedded activity held by the tab screen's LocalActivityManager
        // under the id one_key_install; its help5 view launches the help screen.
        Activity install = main.getLocalActivityManager().getActivity("one_key_install");
        install.findViewById(R.id.help5).performClick();
        // The click only records an intent; start builds the help activity from that recorded
        // intent.
        OpenTVAdbExplainAcitivy help = start(OpenTVAdbExplainAcitivy.class, shadowOf(app).getNextStartedActivity());

        // Waiting for five laid-out grid children as well as five models makes sure getChildAt(1),
        // both here and in tapSecond, returns a view.
        assertTrue(until(() -> shown(help, 5) && grid(help).getChildCount() == 5));
        assertEquals("Box model A1", ((TextView) grid(help).getChildAt(1)).getText().toString());
        tapSecond(help);
        // Tapping a model switches the navigation bar title to the settings prompt.
        assertEquals(help.getString(R.string.msh_your_tv_should_setting), text(help.findViewById(R.id.navigationbar), R.id.title));
        ListView steps = (ListView) help.findViewById(R.id.tv_listview);
        // Both step rows must hold a drawable, so each step's image has loaded and not just its
        // text.
        assertTrue(until(() -> steps.getChildCount() == 2
                && ((OpenTVAdbStepItem) steps.getChildAt(0)).getImageView().getDrawable() != null
                && ((OpenTVAdbStepItem) steps.getChildAt(1)).getImageView().getDrawable() != null));
        assertEquals("1. Open Settings > System", text(steps.getChildAt(0), R.id.step_title));

        // The left navigation button goes back from a model's steps to the grid; idling the main
        // looper runs the posted work before the title and fragment state are checked.
        help.findViewById(R.id.buttonLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(help.getString(R.string.msh_cannot_connect_tv_device), text(help.findViewById(R.id.navigationbar), R.id.title));
        assertTrue(help.getSupportFragmentManager().findFragmentById(R.id.fg_open_tv_adb_detail).isHidden());

        // Opened again within the day: models and steps come from the cache, the stand-in sees nothing.
        long models = requests("fetch_dorbetro_adb_help_device.php");
        long modelSteps = requests("fetch_dorbetro_adb_help.php?deviceId=2");
        // open() builds a fresh activity in the same test, so the files written by the first visit
        // are still present; equal counts afterwards mean neither URL was requested again.
        OpenTVAdbExplainAcitivy again = open();
        assertTrue(until(() -> shown(again, 5)));
        tapSecond(again);
        assertTrue(until(() -> ((ListView) again.findViewById(R.id.tv_listview)).getAdapter().getCount() == 2));
        assertEquals(models, requests("fetch_dorbetro_adb_help_device.php"));
        assertEquals(modelSteps, requests("fetch_dorbetro_adb_help.php?deviceId=2"));
    }

    // Ages both cache files written by a first visit and reopens the screen. At one day plus a
    // minute only the steps are fetched again; at three days plus a minute the models are fetched
    // too.
    @Test
    public void theModelsKeepThreeDaysTheStepsOne() throws Exception {
        OpenTVAdbExplainAcitivy help = open();
        assertTrue(until(() -> shown(help, 5)));
        tapSecond(help);
        assertTrue(until(() -> ((ListView) help.findViewById(R.id.tv_listview)).getAdapter().getCount() == 2));
        // getFileStreamPath points into the app's private files directory; the steps file name
        // carries the model id, 2 for the second model tapped.
        File models = app.getFileStreamPath("dorbetro_adb_help_devices");
        File steps = app.getFileStreamPath("dorbetro_adb_help_steps_id2");
        long now = System.currentTimeMillis();
        // The extra minute puts each age just past its limit: DAY + 60000 = 86,460,000 ms is past
        // one day only, and 3 * DAY + 60000 = 259,260,000 ms is past three days as well.
        for (long age : new long[] {DAY + 60000, 3 * DAY + 60000}) {
            long modelsSeen = requests("fetch_dorbetro_adb_help_device.php");
            long stepsSeen = requests("fetch_dorbetro_adb_help.php?deviceId=2");
            // Setting the modification time back simulates the age; asserting the result makes the
            // test fail if the file system refuses, instead of passing on fresh files.
            assertTrue(models.setLastModified(now - age) && steps.setLastModified(now - age));
            OpenTVAdbExplainAcitivy again = open();
            assertTrue(until(() -> shown(again, 5)));
            tapSecond(again);
            assertTrue(until(() -> ((ListView) again.findViewById(R.id.tv_listview)).getAdapter().getCount() == 2));
            assertEquals(stepsSeen + 1, requests("fetch_dorbetro_adb_help.php?deviceId=2"));
            // For the first age, 86,460,000 is below 3 * DAY = 259,200,000, so the model count
            // must stay the same; for the second age it is above, so the count must rise by one.
            assertEquals(age > 3 * DAY ? modelsSeen + 1 : modelsSeen, requests("fetch_dorbetro_adb_help_device.php"));
        }
    }

    /** The stand-in can't be reached: every connection goes to a loopback port where nothing listens. */
    @Test
    public void withTheStandInDownTheFailedStateShows() throws Exception {
        // Kept so connectivity can be restored midway and in finally, because the default selector
        // is JVM-wide and would otherwise leak into later tests.
        ProxySelector reachable = ProxySelector.getDefault();
        ProxySelector down = ProxySelector.of(new InetSocketAddress("127.0.21.254", 9));
        ProxySelector.setDefault(down);
        try {
            // No models: the failure is told, and its button leaves the screen.
            OpenTVAdbExplainAcitivy help = open();
            assertTrue(until(() -> failed() != null));
            // An empty adapter shows the failure came before any model was displayed.
            assertEquals(0, grid(help).getAdapter().getCount());
            failed().findViewById(R.id.ok).performClick();
            assertTrue(help.isFinishing());

            // Models shown, then no steps: the failure is told, its button goes back to the models.
            ProxySelector.setDefault(reachable);
            OpenTVAdbExplainAcitivy again = open();
            assertTrue(until(() -> shown(again, 5)));
            // The selector is switched only after the models appear, so only the steps request
            // fails.
            ProxySelector.setDefault(down);
            tapSecond(again);
            assertTrue(until(() -> failed() != null));
            failed().findViewById(R.id.ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Here the ok button returns to the model grid: the screen stays open and the detail
            // fragment is hidden.
            assertFalse(again.isFinishing());
            assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.fg_open_tv_adb_detail).isHidden());
        } finally {
            ProxySelector.setDefault(reachable);
        }
    }
}
