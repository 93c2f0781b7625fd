/*
 * Tests adding a TV user from the users tab. Each field on the form starts a picker activity. The
 * test builds that picker from the recorded intent, taps a list row and hands the picker's result
 * back with back(). Two replacements feed the pickers: a Geocoder shadow that answers one fixed
 * place for any position, and an in-memory SQLite provider under the call-log authority. That
 * provider is registered before each test, together with a last known network location, and
 * calls() fills it. A scan result is delivered as a QR code string with a JSON payload, and the
 * saved user is then read back from the web API and from UserInfoDao. Other tests cover the
 * location settings prompt, the locating message, and paging of the call log and place lists.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import tv.dorbetro.helper.phone.database.UserInfoDao;
import tv.dorbetro.helper.xmpp.XmppClientInfo;
import tv.dorbetro.helper.xmpp.XmppSearchItem;
import tv.dorbetro.helper.xmpp.XmppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.dorbetro.helper.phone.activity.UsersActivityTest.waitFor;

/** A new TV user from the users tab, against the web API and POI stand-ins (stubs/run, stubs/amap). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {host.RealTabs.Tabs.class, host.RealTabs.Host.class, host.RealTabs.Spec.class, host.RealTabs.Manager.class,
        NewUserActivityTest.DeviceGeocoder.class})
public class NewUserActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // The call-log provider registered in device(), kept so close() can close its database after
    // each test.
    private Calls callLog;

    /** The device's geocoder: the phone stands in 文三路, 杭州市. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address place = new Address(Locale.CHINA);
            place.setLocality("杭州市");
            place.setAddressLine(0, "文三路");
            return Collections.singletonList(place);
        }
    }

    /** The device's call log (CallLog.Calls): pages by the "limit ... offset ..." of the sort order. */
    public static class Calls extends ContentProvider {
        /**
         * create(null) opens a database with no file, so its rows last only until close() runs
         * after each test.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        public boolean onCreate() {
            // Holds only the four columns the tests insert; a query naming any other column fails
            // in SQLite.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // The sort order is passed straight through as the ORDER BY text, so anything appended
            // after the ordering, such as limit and offset, becomes part of the SQL.
            return db.query("calls", columns, where, args, null, null, order);
        }

        /**
         * Returns the given URI rather than one carrying the new row id.
         */
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("calls", null, values);
            return uri;
        }

        /**
         * These three give no type and report zero rows deleted or updated.
         */
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void device() {
        // A last known network position stamped with the current time; its latitude and longitude
        // are checked on the saved users later.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2789);
        fix.setLongitude(120.1231);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // Registering under CallLog.AUTHORITY makes queries and inserts on
        // CallLog.Calls.CONTENT_URI through the app's content resolver reach the in-memory table.
        callLog = Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
    }

    @After
    public void close() {
        // Closing discards the rows before the next test registers a new provider.
        callLog.db.close();
    }

    /** Calls from these numbers, the first the newest. */
    void calls(String... numbers) {
        for (int i = 0; i < numbers.length; i++) {
            ContentValues call = new ContentValues();
            call.put("number", numbers[i]);
            // Each call is one minute older than the one before: 1,700,000,000,000 ms for the
            // first and 1,699,999,940,000 ms for the second, so newest-first order matches
            // argument order.
            call.put("date", 1_700_000_000_000L - i * 60_000L);
            call.put("type", CallLog.Calls.INCOMING_TYPE);
            app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
    }

    /** Builds the activity that from started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started intent can be
        // followed only once. The unchecked cast relies on the caller naming the right type.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the finished activity's result to the one that started it. */
    static void back(Activity to, Activity from) {
        // Fails first if the picker has not finished. The result is then delivered against the
        // picker's own starting intent.
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void tap(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of a laid-out child, so the row need not
        // be on screen; the position doubles as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static Intent code(String json) {
        // Builds result extras holding the text mstvuseraccount: followed by the JSON, with
        // QR_CODE as the format.
        return new Intent().putExtra("SCAN_RESULT", "mstvuseraccount:" + json).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
    }

    @Test
    public void addsTheUserWithAnAppellationACalledNumberAndANearbyPlace() throws Exception {
        String seid = "13830000011";
        UsersActivityTest.session(app, seid);
        calls("13900001111", "13900002222");
        UsersActivity users = UsersActivityTest.usersTab();
        ((MainActivity) users.getParent()).getAddButton().performClick();
        // The add button belongs to the parent tab screen, but the start is recorded on the users
        // tab, which is where follow reads it from.
        NewUserActivity form = follow(users);
        View next = form.findViewById(R.id.buttonRight);

        form.findViewById(R.id.et_appellation).performClick();
        Activity appellations = follow(form);
        // Taps the first appellation, whose value is checked on the saved user below.
        tap((ListView) appellations.findViewById(R.id.list_view), 0);
        back(form, appellations);

        form.findViewById(R.id.iv_phone_arrowleft).performClick();
        final Activity callLog = follow(form);
        final ListView calls = (ListView) callLog.findViewById(R.id.listview);
        waitFor(() -> calls.getAdapter().getCount() == 2 + 2); // with the list's header and footer
        // Position 0 is the header, so 2 is the second, older call, whose number is expected on
        // the saved user.
        tap(calls, 2);
        back(form, callLog);
        // The appellation and phone alone leave next disabled; it enables once a place is chosen.
        assertFalse(next.isEnabled());

        form.findViewById(R.id.et_locate_address).performClick();
        Activity search = follow(form);
        final ListView places = (ListView) search.findViewById(R.id.listview);
        waitFor(() -> places.getAdapter().getCount() == 10 + 2);
        // The item is read before the tap so its address and name can be compared with the saved
        // locality.
        XmppSearchItem place = (XmppSearchItem) places.getAdapter().getItem(2);
        tap(places, 2);
        back(form, search);
        assertTrue(next.isEnabled());

        next.performClick();
        Intent scan = shadowOf(form).getNextStartedActivity();
        assertEquals(ScanMainActivity.class.getName(), scan.getComponent().getClassName());
        // The userid is a full address with a resource part; the saved TV client id is only the
        // part before the @.
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, code("{\"userid\":\"tv-33-a@xmpp.zentro.example/tv\",\"usertoken\":\"t1\"}"));
        assertTrue(form.isFinishing());
        assertEquals("tv-33-a", UserInfoDao.listBySeId(seid).get(0).getTvClientId());

        // Read back through the web API, the first user of this seid carries every value chosen in
        // the form.
        XmppClientInfo added = (XmppClientInfo) ((ArrayList) XmppUtils.fetchTVUserList(seid).getData()).get(0);
        assertEquals("tv-33-a", added.getTvClientId());
        assertEquals("爸爸", added.getAppellation());
        assertEquals("13900002222", added.getPhone());
        // The locality is the place's address followed directly by its name, with no separator.
        assertEquals(place.getAddress() + place.getName(), added.getLocality());
        assertEquals(30.2789, added.getLatitude(), 1e-9);
        // After the tab is resumed, its list shows one row with the chosen phone.
        UsersActivityTest.resume(users);
        final ListView list = (ListView) users.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("13900002222", UsersActivityTest.row(list, 0, R.id.item_phone));
    }

    // Reads a text view from the most recent dialog; returns null when that dialog has no view
    // with the id, so polling does not throw.
    static String dialogText(int id) {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void withoutAPlaceTheScanAsksTheLocationAndPromptsFailures() throws Exception {
        String seid = "13830000012";
        UsersActivityTest.session(app, seid, "tv-34-a");
        final NewUserActivity form = Robolectric.buildActivity(NewUserActivity.class).setup().get();
        View next = form.findViewById(R.id.buttonRight);
        ((EditText) form.findViewById(R.id.et_address_detail)).setText("文三路396号");
        // The address detail alone leaves next disabled; typing a phone enables it, with no
        // appellation or chosen place.
        assertFalse(next.isEnabled());
        ((EditText) form.findViewById(R.id.et_phone_number)).setText("13900003333");
        assertTrue(next.isEnabled());

        next.performClick();
        // A code without a userid cannot be parsed and shows the parse error dialog.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, code("{\"usertoken\":\"t1\"}"));
        assertEquals(form.getString(R.string.msh_phone_prompt_parse_code_error), dialogText(R.id.content));

        // The phone's place is asked for first; the TV is one pushed before.
        next.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, code("{\"userid\":\"tv-34-a@xmpp.zentro.example\"}"));
        // With no place chosen, the locate field is filled with the geocoder's address line for
        // the last known position.
        waitFor(() -> "文三路".equals(((TextView) form.findViewById(R.id.et_locate_address)).getText().toString()));
        assertEquals("该电视二维码已经被扫描并上传！", dialogText(R.id.content));

        next.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, code("{\"userid\":\"tv-34-b@xmpp.zentro.example\"}"));
        // A new TV id finishes the form; the saved user is the second of this seid, after the one
        // set up by session.
        assertTrue(form.isFinishing());
        XmppClientInfo added = (XmppClientInfo) ((ArrayList) XmppUtils.fetchTVUserList(seid).getData()).get(1);
        assertEquals("tv-34-b", added.getTvClientId());
        // The typed address detail and the last known longitude are stored with it.
        assertEquals("文三路396号", added.getAddress());
        assertEquals(120.1231, added.getLongitude(), 1e-9);
    }

    @Test
    public void withoutLocationTheSearchOffersTheSettings() throws Exception {
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));
        // With both providers off the search shows the no-location dialog, and its ok button opens
        // the system location settings.
        device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final SearchNearbyLocationActivity search = Robolectric.buildActivity(SearchNearbyLocationActivity.class).setup().get();
        waitFor(() -> search.getString(R.string.em_no_location_dec).equals(dialogText(R.id.content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(search).getNextStartedActivity().getAction());
    }

    @Test
    public void theSearchShowsItsLocatingMessage() {
        SearchNearbyLocationActivity search = Robolectric.buildActivity(SearchNearbyLocationActivity.class).setup().get();
        // progressDialog is read straight from the activity; its message view must hold the
        // locating text and be visible.
        TextView message = (TextView) search.progressDialog.findViewById(R.id.ios_load_progress_textview);
        assertEquals(search.getString(R.string.cc_locating), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    /** The list's footer, which loads the next page when tapped while more may come. */
    static View footer(ListView list) {
        // The footer sits at the adapter's last position; a fresh view is fetched each time, so
        // its click listener reflects the current paging state.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    @Test
    public void pagesTheCallLogByTwentyAndThePlacesByTen() throws Exception {
        // Twenty-five calls make one full page of twenty and then a second page of five.
        String[] numbers = new String[25];
        for (int i = 0; i < numbers.length; i++) {
            // Each number gets a distinct four-digit suffix, from 1000 to 1024.
            numbers[i] = "1390000" + (1000 + i);
        }
        calls(numbers);
        Activity callLog = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        final ListView calls = (ListView) callLog.findViewById(R.id.listview);
        waitFor(() -> calls.getAdapter().getCount() == 20 + 2);
        footer(calls).performClick();
        waitFor(() -> calls.getAdapter().getCount() == 25 + 2);
        // After the short second page the footer has no click listener, so no further load can be
        // started.
        assertFalse(footer(calls).hasOnClickListeners());

        Activity search = Robolectric.buildActivity(SearchNearbyLocationActivity.class).setup().get();
        final ListView places = (ListView) search.findViewById(R.id.listview);
        // Places come ten to a page. The second load adds three, 13 in all, and the third tap
        // shows the no-more toast and leaves the footer without a listener.
        waitFor(() -> places.getAdapter().getCount() == 10 + 2);
        footer(places).performClick();
        waitFor(() -> places.getAdapter().getCount() == 13 + 2);
        footer(places).performClick();
        waitFor(() -> !footer(places).hasOnClickListeners());
        assertEquals(search.getString(R.string.em_no_more), ShadowToast.getTextOfLatestToast());
    }
}
