/*
 * Tests the config content provider through the application's ContentResolver, with a content URI
 * whose path names the config table. Rows are key/value pairs in the msh_key and msh_value
 * columns; valueOf reads one value back by key and gives null when no row matches.
 */
package tv.dorbetro.helper.phone.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The provider as another app reaches it: through a ContentResolver, by the manifest's authority. */
@RunWith(RobolectricTestRunner.class)
public class RalvotoConfigsProviderTest {

    private static final Uri CONFIGS = Uri.parse("content://tv.dorbetro.helper.phone.provider.msh_config/msh_config");
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static ContentValues pair(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("msh_key", key);
        values.put("msh_value", value);
        return values;
    }

    /**
     * The key goes in as a selection argument for the ? placeholder; the cursor is closed in
     * finally even if reading it throws.
     */
    private String valueOf(String key) {
        Cursor cursor = resolver.query(CONFIGS, new String[]{"msh_value"},
                "msh_key=?", new String[]{key}, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void insertQueryUpdateDelete() {
        resolver.insert(CONFIGS, pair("server", "xmpp.zentro.example"));
        resolver.insert(CONFIGS, pair("port", "5222"));
        assertEquals("xmpp.zentro.example", valueOf("server"));
        assertEquals("5222", valueOf("port"));

        // update and delete each report exactly one affected row; the reads after them show the
        // updated row kept its key and the deleted key is gone.
        assertEquals(1, resolver.update(CONFIGS, pair("port", "5223"), "msh_key=?", new String[]{"port"}));
        assertEquals(1, resolver.delete(CONFIGS, "msh_key=?", new String[]{"server"}));
        assertEquals("5223", valueOf("port"));
        assertEquals(null, valueOf("server"));
    }

    @Test
    public void anotherPathIsRefused() {
        try {
            // Same authority, unknown path: the provider must throw IllegalArgumentException, and
            // a returned cursor or null fails the test.
            resolver.query(Uri.parse("content://tv.dorbetro.helper.phone.provider.msh_config/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
