/*
 * Robolectric tests that drive the activity through a whole update against the served update file.
 * waitForStatus pumps the main looper and, because Robolectric only records service starts, builds
 * and starts each service the app asked for itself, until the status text begins with the expected
 * words. One case ends at installing and checks the install intent; the other seeds a damaged
 * partial file and expects a mismatch.
 */
package com.landatia.helper.tv.installer;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landatia.helper.tv.installer.service.ApkDownLoaderService;
import com.landatia.helper.tv.installer.util.UpdateHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs against the web API stand-in, which serves the update file (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class LandaTiaInstallerTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /** Runs the main looper, starting the services the app starts, until the status shows text. */
    private String waitForStatus(LandaTiaInstaller activity, String text) throws Exception {
        // The status TextView is the content view's only child, since the activity sets it as its
        // whole content.
        TextView status = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String shown = "";
        // Up to 200 rounds with 50 ms sleeps, about 10 seconds; startsWith because some status
        // texts carry a number.
        for (int i = 0; i < 200 && !shown.startsWith(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = app.getNextStartedService();
            if (service != null) {
                // startCommand(0, 1) passes flags 0 and start id 1 to the service built from the
                // recorded intent.
                Robolectric.buildService(ApkDownLoaderService.class, service).create().startCommand(0, 1);
            }
            shown = status.getText().toString();
            // Gives the background check and download threads time to progress between looper
            // runs.
            Thread.sleep(50);
        }
        return shown;
    }

    @Test
    public void downloadsTheUpdateAndHandsItToTheSystemInstaller() throws Exception {
        LandaTiaInstaller activity = Robolectric.buildActivity(LandaTiaInstaller.class).setup().get();
        assertEquals("Installing...", waitForStatus(activity, "Installing"));

        Intent install = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The installed file must sit at the path UpdateHelper derives from the update url.
        assertEquals(UpdateHelper.getDownloadPath("https://api.example/update/installer/installer-1.1-2.apk"), apk.getPath());
        // The served file is found under the directory named by the stubs.dir system property;
        // equal MD5s show the download is byte for byte the same.
        assertEquals(UpdateHelper.md5(new File(System.getProperty("stubs.dir"), "webapi/data/update/installer/installer-1.1-2.apk")),
                UpdateHelper.md5(apk));
    }

    @Test
    public void aCorruptedDownloadIsNotInstalled() throws Exception {
        // Seeded with 100 zero bytes in files/download under the update's file name; the test
        // expects that file to end deleted after the MD5 check fails.
        File partial = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/installer-1.1-2.apk");
        partial.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(partial);
        out.write(new byte[100]);
        out.close();

        LandaTiaInstaller activity = Robolectric.buildActivity(LandaTiaInstaller.class).setup().get();
        assertEquals("Download damaged: MD5 mismatch", waitForStatus(activity, "Download damaged"));
        // No install activity may be started after a mismatch.
        assertNull(app.getNextStartedActivity());
        assertTrue(!partial.exists());
    }
}
