/*
 * Robolectric tests that drive the one-click install tab the way a user reaches it, from the
 * welcome screen into the main screen's install tab. Each test either taps the single device row
 * found by the scan or posts messages straight to the activity's discovery handler. Results are
 * read from the tab's state text, from which wrappers are visible, and from the dialogs
 * Robolectric recorded as shown. StandInTv objects record what was installed and launched in state
 * files that the tests read back. Every check waits through WelcomeTest.until, so background
 * connection and install work can finish first.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.StandInTv;
import tv.dorbetro.helper.phone.util.PrefsUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.start;
import static tv.dorbetro.helper.phone.activity.WelcomeTest.until;

/** Job 3: one-click install against TV stand-ins (stubs/tv) in the LAN 127.0.21.0/24. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {host.RealTabs.Tabs.class, host.RealTabs.Host.class, host.RealTabs.Spec.class, host.RealTabs.Manager.class})
public class OneClickInstallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OneClickInstallActivity install;

    // Runs before each test, before any activity exists, so the welcome screen's scan sees Wi-Fi
    // and the app finds the first-start flag off and both session keys present.
    @Before
    public void loggedIn() throws Exception {
        WelcomeTest.wifi(app);
        PrefsUtil.putValue(app, "is_first_start", false);
        PrefsUtil.putString(app, "msh_seid_key", "seid");
        PrefsUtil.putString(app, "msh_md5_password_key", "hash");
    }

    /** Started as the user does: welcome (the scan starts), then main on its install tab. */
    private void startApp() throws Exception {
        // The one-second idle runs the welcome screen's pending main-looper work, so it has
        // started its next activity by the time getNextStartedActivity reads that intent and hands
        // it to start().
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TabActivity main = start(MainActivity.class, shadowOf(welcome).getNextStartedActivity());
        // The install tab is a child activity, so it is fetched by its tag from the tab host's
        // local activity manager rather than from the intent.
        install = (OneClickInstallActivity) main.getLocalActivityManager().getActivity("one_key_install");
    }

    private boolean shows(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown.
        return install.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String state() {
        return ((TextView) install.findViewById(R.id.state)).getText().toString();
    }

    private boolean dialogSays(int content) {
        // Checks every dialog Robolectric recorded, not only the latest, but a dialog matches only
        // while it is still showing, so a dismissed dialog with the same text does not count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) dialog.findViewById(R.id.content);
            if (dialog.isShowing() && text.getText().toString().equals(app.getString(content))) {
                return true;
            }
        }
        return false;
    }

    /** The list's only row, once the scan has found the TV. */
    private View theTv(String address) throws Exception {
        // Waits for the devices wrapper and exactly one list child, so an empty scan or a second
        // device makes the wait fail. The row's state view is returned because that is what the
        // tests click.
        assertTrue(until(() -> shows(R.id.devices_wrapper) && ((ListView) install.findViewById(R.id.devices)).getChildCount() == 1));
        View row = ((ListView) install.findViewById(R.id.devices)).getChildAt(0);
        assertEquals(address, ((TextView) row.findViewById(R.id.device_address)).getText().toString());
        return row.findViewById(R.id.state);
    }

    @Test
    public void aTapInstallsAndLaunchesTheInstallerThenOnlyLaunchesIt() throws Exception {
        // The TV is stopped in finally, so a failed assertion does not leave it answering for the
        // later tests.
        StandInTv tv = new StandInTv("127.0.21.5");
        try {
            startApp();
            theTv("127.0.21.5:5555").performClick();
            assertTrue(until(() -> state().equals(app.getString(R.string.msh_start_ok))));
            // A first tap must leave the installer's base.apk on the TV and record exactly one
            // launched component, followed by a newline, in the activity file.
            File apk = tv.state("data/app/com.landatia.helper.tv.installer-1/base.apk");
            File started = tv.state("activity");
            assertTrue(apk.isFile());
            assertEquals("com.landatia.helper.tv.installer/com.landatia.helper.tv.installer.LandaTiaInstaller\n",
                    new String(Files.readAllBytes(started.toPath()), StandardCharsets.UTF_8));

            // A second tap finds it installed: no install, only the launch.
            assertTrue(apk.setLastModified(1000000L) && started.delete());
            // Before this rescan the apk got a fixed modification time and the launch record was
            // deleted. After the second tap, a recreated record with an unchanged time means the
            // app launched without reinstalling.
            install.findViewById(R.id.search).performClick();
            theTv("127.0.21.5:5555").performClick();
            assertTrue(until(() -> started.exists() && state().equals(app.getString(R.string.msh_start_ok))));
            assertEquals(1000000L, apk.lastModified());

        } finally {
            tv.stop();
        }
        // No TV any more: the search ends in the help state.
        install.findViewById(R.id.search).performClick();
        // With the TV stopped, a new search must end on the failure help wrapper and hide the
        // device list.
        assertTrue(until(() -> shows(R.id.look_for_failed_wrapper)));
        assertFalse(shows(R.id.devices_wrapper));
    }

    @Test
    public void aTvGoneSinceTheScanShowsTheConnectError() throws Exception {
        // The row is captured while the TV is running, and the TV is stopped before the click, so
        // the connect attempt meets no device and must show the connect-failed dialog.
        StandInTv tv = new StandInTv("127.0.21.6");
        View connect;
        try {
            startApp();
            connect = theTv("127.0.21.6:5555");
        } finally {
            tv.stop();
        }
        connect.performClick();
        assertTrue(until(() -> dialogSays(R.string.msh_connecte_failed)));
    }

    @Test
    public void anOfflineTvShowsTheErrorAndIsNotInstalledOn() throws Exception {
        startApp();
        // Adds a device to the app's list at position 0, then sends the handler a what-0 message
        // whose data says that device is offline. The test expects the offline dialog, the
        // selected device's status read back as 2, and no connected wrapper.
        DorbetroApp.getInstance().getDevices().add(new AdbDevice("127.0.21.7", 5555, null));
        Message message = install.discoveryHandler.obtainMessage(0);
        Bundle data = new Bundle();
        data.putString("status", "offline");
        data.putInt("position", 0);
        message.setData(data);
        message.sendToTarget();
        assertTrue(until(() -> dialogSays(R.string.msh_device_offline)));
        assertEquals(2, install.device.getStatus());
        assertFalse(shows(R.id.connected_wrapper));
    }

    @Test
    public void aFailingInstallIsTriedFourTimesThenFails() throws Exception {
        startApp();
        final List<String> tries = new ArrayList<>();
        ((TextView) install.findViewById(R.id.state)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each time the state text becomes the installing string counts as one try; other
            // state texts are ignored.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals(app.getString(R.string.msh_installing))) {
                    tries.add(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // No TV answers at this address: every install fails.
        install.device = new AdbDevice("127.0.21.8", 5555, null);
        // Each round sends what 7 to start an install against an address where nothing answers. It
        // waits for the failed text and expects four tries. The text is then cleared so that the
        // next round's wait cannot pass on the previous failure. Seeing four tries again in round
        // two shows the retry count is not used up by the first install.
        for (int round = 1; round <= 2; round++) {
            tries.clear();
            install.discoveryHandler.sendEmptyMessage(7);
            assertTrue(until(() -> state().equals(app.getString(R.string.msh_install_failed))));
            // The next install gets its retries again.
            assertEquals(4, tries.size());
            ((TextView) install.findViewById(R.id.state)).setText("");
        }
    }
}
