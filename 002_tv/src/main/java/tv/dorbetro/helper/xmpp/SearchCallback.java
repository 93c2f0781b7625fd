/*
 * Receives search results from XmppClient; a null list means no result or no further page.
 */
package tv.dorbetro.helper.xmpp;

import java.util.ArrayList;

public interface SearchCallback {

	public void onSearchResult(ArrayList result);
}
