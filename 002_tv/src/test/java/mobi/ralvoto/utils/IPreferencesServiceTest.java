/*
 * Checks the preferences AIDL round trip. A map-backed Stub serves the calls, and a plain Binder
 * forwards each transaction to it. asInterface on that Binder yields the proxy, so every put and
 * get is marshalled into a Parcel and read back out. Each typed value is checked, along with a
 * miss under another uid and remove.
 */
package mobi.ralvoto.utils;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A caller implements the stub; its calls cross a binder through the proxy. */
@RunWith(RobolectricTestRunner.class)
public class IPreferencesServiceTest {

    /** The caller's implementation: values in a map, keyed by uid and key. */
    static class MapPreferences extends IPreferencesService.Stub {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        /**
         * A missing key and a stored null both give defval, which the typed getters then cast; a
         * getter of another type than the put would throw ClassCastException.
         */
        private Object get(String uid, String key, Object defval) {
            Object value = values.get(uid + "/" + key);
            return value == null ? defval : value;
        }

        public boolean contains(String uid, String key) { return values.containsKey(uid + "/" + key); }
        public void remove(String uid, String key) { values.remove(uid + "/" + key); }
        public boolean getBoolean(String uid, String key, boolean defval) { return (Boolean) get(uid, key, defval); }
        public void putBoolean(String uid, String key, boolean value) { values.put(uid + "/" + key, value); }
        public float getFloat(String uid, String key, float defval) { return (Float) get(uid, key, defval); }
        public void putFloat(String uid, String key, float value) { values.put(uid + "/" + key, value); }
        public int getInt(String uid, String key, int defval) { return (Integer) get(uid, key, defval); }
        public void putInt(String uid, String key, int value) { values.put(uid + "/" + key, value); }
        public long getLong(String uid, String key, long defval) { return (Long) get(uid, key, defval); }
        public void putLong(String uid, String key, long value) { values.put(uid + "/" + key, value); }
        public String getString(String uid, String key, String defval) { return (String) get(uid, key, defval); }
        public void putString(String uid, String key, String value) { values.put(uid + "/" + key, value); }
    }

    @Test
    public void callsCrossTheBinderToTheImplementation() throws RemoteException {
        final MapPreferences stub = new MapPreferences();
        // A binder with no local interface, as another process sees the service.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // transact on the stub runs its onTransact, which unmarshals the call, invokes the
                // map method and writes the reply the proxy reads.
                return stub.transact(code, data, reply, flags);
            }
        };
        // With no local interface attached, asInterface returns the proxy rather than the stub
        // itself, so the calls below really pass through Parcels.
        IPreferencesService service = IPreferencesService.Stub.asInterface(remote);

        service.putString("10001", "name", "tv");
        service.putInt("10001", "count", 3);
        service.putLong("10001", "time", 1234567890123L);
        service.putBoolean("10001", "on", true);
        service.putFloat("10001", "scale", 1.5f);
        assertEquals("tv", service.getString("10001", "name", null));
        assertEquals(3, service.getInt("10001", "count", 0));
        assertEquals(1234567890123L, service.getLong("10001", "time", 0));
        assertTrue(service.getBoolean("10001", "on", false));
        // A delta of 0 holds because 1.5 is exact in binary floating point.
        assertEquals(1.5f, service.getFloat("10001", "scale", 0f), 0f);
        // Uid 10002 never stored name, so the caller's default comes back through the reply.
        assertEquals("none", service.getString("10002", "name", "none"));
        service.remove("10001", "name");
        // remove drops only the named key; count under the same uid stays.
        assertFalse(service.contains("10001", "name"));
        assertTrue(service.contains("10001", "count"));
    }
}
