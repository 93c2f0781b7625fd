package tv.dorbetro.helper.phone.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.AdbUtils;
import tv.dorbetro.helper.phone.adb.StandInTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdbDevicesTaskTest {

    @Test
    public void aTvGoneSinceTheScanFailsToConnect() throws Exception {
        StandInTv tv = new StandInTv("127.0.0.43");
        AdbDevice device = new AdbDevice(tv.ip, 5555, null);
        assertTrue(AdbUtils.connect(device));
        tv.stop();
        // The TV is offline now: it can't be started on.
        assertFalse(AdbUtils.startActivity(device, "com.landatia.helper.tv.installer", "com.landatia.helper.tv.installer.LandaTiaInstaller"));

        final List<Message> messages = new ArrayList<>();
        new AdbDevicesTask(device, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        }, 3).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);
        assertEquals(3, messages.get(0).getData().getInt("position"));
    }
}
