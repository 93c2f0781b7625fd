/*
 * Tests AccountQueryTask against Robolectric's shadow LocationManager. A last known network
 * location is set before the task exists, simulated locations then update it, and after stop()
 * further locations are ignored and the task reports location as unavailable.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's location (Robolectric's LocationManager) through the map stand-in's client. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryTaskTest {

    @Test
    public void lastKnownFixThenUpdatesUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowLocationManager device = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Set before the task is built; the check after idle() shows this location is returned
        // without any simulated update.
        device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(30.2789, 120.1231));

        AccountQueryTask task = new AccountQueryTask(context);
        assertTrue(task.isLocationAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        // getCoordinates puts longitude first: the location at latitude 30.2789, longitude
        // 120.1231 comes back as {120.1231, 30.2789}.
        assertArrayEquals(new double[] {120.1231, 30.2789}, task.getCoordinates(), 1e-9);

        device.simulateLocation(fix(30.259, 120.145));
        shadowOf(Looper.getMainLooper()).idle();
        // getGeoText(0) gives latitude first, the reverse of getCoordinates, in both its geo and
        // location parts.
        assertEquals("geo:30.259,120.145;location:30.259,120.145", task.getGeoText(0));

        task.stop();
        device.simulateLocation(fix(31.0, 121.0));
        shadowOf(Looper.getMainLooper()).idle();
        // The location at 31.0, 121.0 sent after stop() leaves the last pair unchanged.
        assertArrayEquals(new double[] {120.145, 30.259}, task.getCoordinates(), 1e-9);
        assertFalse(task.isLocationAvailable());
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
