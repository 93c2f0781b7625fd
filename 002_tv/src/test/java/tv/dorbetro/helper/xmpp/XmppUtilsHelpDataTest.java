/*
 * Checks the administrative-division and adb-help lookups of XmppUtils under Robolectric.
 * Divisions are fetched one level at a time: the code "0" gives the provinces, and a province code
 * gives its districts. Adb help goes from the model list to one model's steps, and from a step to
 * its image.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.dorbetro.helper.phone.bean.HelpStep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Admin divisions and adb help from the web API stand-in (stubs/run). */
@RunWith(RobolectricTestRunner.class)
public class XmppUtilsHelpDataTest {
    /**
     * The adb-help fetches take this application context. The model-list fetch leaves its file in
     * the app's private files, where getFileStreamPath finds it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void divisionsComeProvincesFirstThenDistricts() {
        // getExtras maps each division code to its name, e.g. "330000" to "浙江省". Passing that code
        // back in gives that province's districts, keyed the same way.
        HashMap provinces = XmppUtils.seFetchAdminDivisions("0").getExtras();
        assertEquals("浙江省", provinces.get("330000"));
        assertEquals("杭州市", XmppUtils.seFetchAdminDivisions("330000").getExtras().get("330100"));
        // A parent code with no divisions gives TYPE_ERROR, not an empty map.
        assertEquals(PushResultType.TYPE_ERROR, XmppUtils.seFetchAdminDivisions("990000").getResultType());
    }

    @Test
    public void adbHelpModelsAreCachedAndStepsComeWithTheirImages() {
        XmppResponse models = XmppUtils.fetchDorbetroAdbhelpDevices(context);
        assertEquals("Box model B2", models.getExtras().get("3"));
        assertTrue(context.getFileStreamPath("dorbetro_adb_help_devices").exists());

        XmppResult result = XmppUtils.fetchDorbetroAdbhelpSteps(context, "3");
        ArrayList steps = (ArrayList) result.getData();
        // Model "3" has four steps, kept in order, so the first is the one with id "1".
        assertEquals(4, steps.size());
        HelpStep first = (HelpStep) steps.get(0);
        assertEquals("1", first.getId());
        assertEquals("Press Menu on the remote and open Settings", first.getLabel());
        assertNotNull(XmppUtils.fetchBitmap(first.getImageUrl()));
        // An unknown model id gives TYPE_ERROR.
        assertEquals(PushResultType.TYPE_ERROR, XmppUtils.fetchDorbetroAdbhelpSteps(context, "99").getResultType());
    }
}
