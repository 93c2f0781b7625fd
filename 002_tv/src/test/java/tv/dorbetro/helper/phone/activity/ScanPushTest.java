/*
 * Robolectric tests of the logged-in account tab turning a TV's code into a push to the web API.
 * start registers an account through XmppUtils, stores its session and sets a last known location
 * with the providers on or off, then relaunches MainActivity on the account tab. A scan opens
 * through the main screen's right button and gets a preview frame drawn from a generated QR code
 * or a typed code. The result goes back to the account tab through AccountTabTest.answer. Outcomes
 * are read from the latest dialog's content text and from the web API's JSON state file, keyed by
 * the TV user name.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landatia.helper.phone.R;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.file.Files;
import java.util.Arrays;

import mobi.ralvoto.common.util.PasswordUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import host.RealTabs;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.XmppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.dorbetro.helper.phone.activity.AccountTabTest.answer;
import static tv.dorbetro.helper.phone.activity.AccountTabTest.follow;
import static tv.dorbetro.helper.phone.activity.AccountTabTest.settle;

/** Issue 7: the logged-in account tab scans a TV's code and pushes the TV with the phone's location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabs.Tabs.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Manager.class})
public class ScanPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private DorbetroAccountActivity account;

    /** A stored session for a new account, the phone at 30.2789,120.1231 (or no location), the account tab. */
    private void start(String seid, boolean located) throws Exception {
        // The password hash is salted with the seid, and that same hash is both registered and
        // stored as the session, so the stored login matches the account.
        String hashed = PasswordUtil.hash("secret1", seid);
        XmppUtils.seRegister(app, seid, "Li Lei", hashed, "浙江省", "杭州市", "SP1");
        PrefsUtil.putString(app, "msh_seid_key", seid);
        PrefsUtil.putString(app, "msh_md5_password_key", hashed);
        // The fix is always set as the last known network location. located only switches both
        // providers, so with it false a fix still exists, yet the no-location test expects the app
        // to ask for location.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.2789);
        fix.setLongitude(120.1231);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, located);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, located);
        relaunch();
    }

    private void relaunch() throws Exception {
        // Each relaunch builds a new MainActivity, so it re-reads the stored session and runs the
        // tab's start-up work again. settle waits until the account tab's state field reads 1
        // before the test goes on.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTabByTag("dorbetro_account");
        account = (DorbetroAccountActivity) main.getLocalActivityManager().getActivity("dorbetro_account");
        settle(() -> account.state == 1);
    }

    private ScanMainActivity openScan() {
        // The scan entry is the main screen's right button, which must be shown with the scan
        // title while the account tab is current. follow then builds the scan activity from the
        // intent the account tab started.
        assertTrue(main.getRightButton().isShown());
        assertEquals(app.getString(R.string.label_scan_title), main.getRightButton().getText().toString());
        main.getRightButton().performClick();
        return follow(account, ScanMainActivity.class);
    }

    /** The camera the QR tab opened shows a 640x480 preview frame (NV21) holding the QR code. */
    private void showQr(ScanMainActivity scan, String text) throws Exception {
        // The 400x400 QR matrix is placed at offset (120, 40) in the 640x480 luma plane, covering
        // x 120 to 519 and y 40 to 439. The array holds 640*480*3/2 = 460800 bytes: 307200 luma
        // bytes, then 153600 chroma bytes left at 128, the neutral value. Modules set in the
        // matrix become luma 0 and every other pixel becomes 255.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        Activity qr = scan.getLocalActivityManager().getActivity("two_dimensional_code");
        // The QR child's camera field is read by reflection, and the shadow delivers the frame to
        // whatever preview callback that camera registered.
        Camera camera = ReflectionHelpers.getField(qr, "camera");
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private String prompt() throws Exception {
        // Waits until the latest dialog is showing and has a content view, then returns that text;
        // an older dialog still showing is not consulted.
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.content) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    /** The TV as the stand-in holds it (its state file), or null. */
    private static JSONObject pushed(String tv) {
        try {
            // The state file under the run.dir system property is read afresh on every call.
            // optJSONObject gives null for a TV absent from tv_infos, which lets tests assert that
            // nothing was pushed, and any read or parse error becomes an IllegalStateException.
            File state = new File(System.getProperty("run.dir"), "webapi/webapi-state.json");
            return new JSONObject(new String(Files.readAllBytes(state.toPath()), "UTF-8")).getJSONObject("tv_infos").optJSONObject(tv);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void scanQr(String text) throws Exception {
        ScanMainActivity scan = openScan();
        showQr(scan, text);
        answer(account, scan);
    }

    private static String tvAccount(String tv) {
        // Builds the prefix the parser accepts, followed by JSON holding userid, usertoken and
        // usermac. The part of userid before the at sign is what the parse test reads back as the
        // user name.
        return "mstvuseraccount:{\"userid\":\"" + tv + "@xmpp.zentro.example/tv\",\"usertoken\":\"t" + tv + "\",\"usermac\":\"00:11:22:33:44:55\"}";
    }

    @Test
    public void qrCodePushesTheTvWithThePhonesLocation() throws Exception {
        start("13800000031", true);
        scanQr(tvAccount("tv-31-a"));
        assertEquals(app.getString(R.string.msh_phone_prompt_push_tv_info_ok), prompt());
        JSONObject tv = pushed("tv-31-a");
        assertEquals("13800000031", tv.getString("se_id"));
        // With a fix available, both geo and locality_name are expected to hold the phone's
        // coordinate pair, and the tab's TV count then rises to 1.
        assertEquals("30.2789,120.1231", tv.getString("geo"));
        assertEquals("30.2789,120.1231", tv.getString("locality_name"));
        settle(() -> "1".equals(((TextView) account.findViewById(R.id.tv_total_count)).getText().toString()));
    }

    @Test
    public void typedCodePushesTheTvAndAnEmptyOneIsRefused() throws Exception {
        start("13800000032", true);
        ScanMainActivity scan = openScan();
        // The typed-code tab is used. An empty submit shows a toast and keeps the scan screen
        // open. The code entered with surrounding spaces is then found on the server under the
        // trimmed name.
        scan.findViewById(R.id.rb_verification_code).performClick();
        Activity typed = scan.getLocalActivityManager().getActivity("verification_code");
        scan.findViewById(R.id.btn_right).performClick();
        assertEquals(app.getString(R.string.msh_phone_please_input_verification_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        ((EditText) typed.findViewById(R.id.et_verification_code)).setText(" tv-32-a ");
        scan.findViewById(R.id.btn_right).performClick();
        answer(account, scan);
        assertEquals(app.getString(R.string.msh_phone_prompt_push_tv_info_ok), prompt());
        assertEquals("30.2789,120.1231", pushed("tv-32-a").getString("geo"));
    }

    @Test
    public void qrCodeOfOtherTextShowsTheParseError() throws Exception {
        start("13800000035", true);
        // A text without the prefix and a prefixed JSON without userid both give the same
        // parse-error prompt; OK dismisses the first one so the second scan starts clean.
        scanQr("http://example.com/tv");
        assertEquals(app.getString(R.string.msh_phone_prompt_parse_code_error), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        scanQr("mstvuseraccount:{\"usertoken\":\"t35\"}");
        assertEquals(app.getString(R.string.msh_phone_prompt_parse_code_error), prompt());
    }

    @Test
    public void onlyAQrCodeWithTheTvAccountPrefixParses() {
        // parseScanResult yields a user only for RESULT_OK, format QR_CODE and the prefixed text.
        // Changing any one of the three gives null.
        Intent qr = new Intent().putExtra("SCAN_RESULT", tvAccount("tv-1")).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
        assertEquals("tv-1", XmppUtils.parseScanResult(100, Activity.RESULT_OK, qr).getUserName());
        assertNull(XmppUtils.parseScanResult(100, Activity.RESULT_CANCELED, qr));
        assertNull(XmppUtils.parseScanResult(100, Activity.RESULT_OK, new Intent(qr).putExtra("SCAN_RESULT_FORMAT", "DATA_MATRIX")));
        assertNull(XmppUtils.parseScanResult(100, Activity.RESULT_OK, new Intent(qr).putExtra("SCAN_RESULT", "tv-1")));
    }

    @Test
    public void withoutLocationTheConfirmComesBackAfterSevenDaysOnly() throws Exception {
        // Providers are off. The first confirm's OK opens the location settings. The second
        // confirm's cancel pushes with an empty geo, and the next TV is pushed without asking.
        start("13800000034", false);
        scanQr(tvAccount("tv-34-a"));
        assertEquals(app.getString(R.string.em_no_location_dec), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(account).getNextStartedActivity().getAction());
        scanQr(tvAccount("tv-34-a"));
        assertEquals(app.getString(R.string.em_no_location_dec), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(app.getString(R.string.msh_phone_prompt_push_tv_info_ok), prompt());
        assertEquals("", pushed("tv-34-a").getString("geo"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        scanQr(tvAccount("tv-34-b"));
        assertEquals(app.getString(R.string.msh_phone_prompt_push_tv_info_ok), prompt());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Moving the stored cancel time back 8 days, 8*24*3600*1000 = 691,200,000 ms, puts it past
        // seven days (604,800,000 ms), so the confirm has to show again.
        PrefsUtil.putValue(app, "MSP_CANCEL_GET_LOCATION_TIME", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        scanQr(tvAccount("tv-34-c"));
        assertEquals(app.getString(R.string.em_no_location_dec), prompt());
    }

    @Test
    public void pushWhileTheWebApiIsDownIsSavedAndGoesOutOnTheNextStart() throws Exception {
        start("13800000033", true);
        ScanMainActivity scan = openScan();
        showQr(scan, tvAccount("tv-33-a"));
        // the web API is down for this push: connections go through a proxy on a closed port
        ProxySelector up = ProxySelector.getDefault();
        // Connections that consult the default ProxySelector now go to a closed local port. The
        // old selector is restored in finally so that later requests reach the web API again.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            answer(account, scan);
            assertEquals(app.getString(R.string.msh_phone_prompt_net_time_out), prompt());
        } finally {
            ProxySelector.setDefault(up);
        }
        // The failed push must leave nothing on the server and exactly one file in the app's files
        // directory, which assumes that directory holds nothing else.
        assertNull(pushed("tv-33-a"));
        assertEquals(1, app.getFilesDir().list().length);
        // Relaunching alone must resend the saved push and delete its file, without leaving a
        // prompt dialog on the account tab.
        relaunch();
        settle(() -> pushed("tv-33-a") != null);
        assertEquals(0, app.getFilesDir().list().length);
        assertEquals("30.2789,120.1231", pushed("tv-33-a").getString("geo"));
        assertNull(account.promptDialog);
    }
}
