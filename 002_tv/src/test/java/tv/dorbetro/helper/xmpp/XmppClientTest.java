/*
 * Runs a keyword search in a city through XmppClient and records each callback result as one page,
 * then moves forward with nextPage(). A null entry marks a call that had nothing to show.
 * waitForPage idles the main looper and sleeps until the expected number of pages has arrived,
 * failing after 250 rounds of 20 ms.
 */
package tv.dorbetro.helper.xmpp;

import android.os.Looper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** POI search with paging over the map stand-in's data file (stubs/amap). */
@RunWith(RobolectricTestRunner.class)
public class XmppClientTest {
    /**
     * Raw types because the callback hands over an untyped ArrayList; pages.get(n) is the result
     * of callback number n + 1.
     */
    private final ArrayList<ArrayList> pages = new ArrayList<ArrayList>();

    @Test
    public void keywordSearchPagesTenAtATime() throws Exception {
        XmppClient client = new XmppClient(RuntimeEnvironment.getApplication());
        client.setCallback(new SearchCallback() {
            public void onSearchResult(ArrayList result) {
                pages.add(result);
            }
        });
        client.search("小区", "杭州");
        waitForPage(1);
        assertEquals(10, pages.get(0).size());
        XmppSearchItem item = (XmppSearchItem) pages.get(0).get(0);
        assertEquals("西溪花园小区", item.getName());
        assertEquals("西湖区文二西路100号", item.getAddress());

        client.nextPage();
        waitForPage(2);
        // Thirteen results in all: ten on the first page, three on the second.
        assertEquals(3, pages.get(1).size());
        client.nextPage();
        // The third nextPage delivers null at once, with no wait, since no more results are left.
        assertEquals(3, pages.size());
        assertNull(pages.get(2));

        // found only in another city: nothing to show
        client.search("天一", "杭州");
        waitForPage(4);
        assertNull(pages.get(3));
    }

    private void waitForPage(int n) throws InterruptedException {
        for (int i = 0; i < 250 && pages.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no page " + n, pages.size() >= n);
    }
}
