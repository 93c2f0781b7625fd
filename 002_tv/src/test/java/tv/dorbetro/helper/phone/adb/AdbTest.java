package tv.dorbetro.helper.phone.adb;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Against TV stand-ins on 127.0.0.40..49 (stubs/tv). */
@RunWith(RobolectricTestRunner.class)
public class AdbTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanFindsTheListeningTvInTheWifiSubnet() throws Exception {
        StandInTv tv = new StandInTv("127.0.0.40");
        try {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.41"));
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            final List<String> found = new ArrayList<>();
            final boolean[] finished = {false};
            DeviceScanner.startScan(app, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 10000) {
                        found.add(((AdbDevice) msg.obj).getAddress());
                    } else if (msg.what == 10001) {
                        finished[0] = true;
                    }
                }
            });
            for (int i = 0; i < 400 && !finished[0]; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(finished[0]);
            List<String> mine = new ArrayList<>();
            for (String address : found) {
                assertTrue(address, address.startsWith("127.0.0.") && address.endsWith(":5555"));
                if (address.matches("127\\.0\\.0\\.4\\d:5555")) {
                    mine.add(address);
                }
            }
            assertEquals("[127.0.0.40:5555]", mine.toString());
        } finally {
            tv.stop();
        }
    }

    @Test
    public void installsAndStartsTheInstallerOnTheTv() throws Exception {
        StandInTv tv = new StandInTv("127.0.0.42");
        try {
            AdbDevice device = new AdbDevice(tv.ip, 5555, null);
            assertTrue(AdbUtils.connect(device));
            assertTrue(AdbUtils.pushAndInstall(app, device));
            assertTrue(AdbUtils.startActivity(device, "com.landatia.helper.tv.installer", "com.landatia.helper.tv.installer.LandaTiaInstaller"));
            assertTrue(tv.state("data/app/com.landatia.helper.tv.installer-1/base.apk").isFile());
            assertEquals("com.landatia.helper.tv.installer/com.landatia.helper.tv.installer.LandaTiaInstaller\n",
                    new String(Files.readAllBytes(tv.state("activity").toPath()), StandardCharsets.UTF_8));
        } finally {
            tv.stop();
        }
    }
}
