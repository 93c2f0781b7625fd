/*
 * Builds searches from a text and a city, converts each returned page into XmppSearchItem lists
 * and hands them to a SearchCallback. search starts a fresh query at page 0 and keeps the query,
 * searcher and latest result in fields. nextPage reuses those fields to ask for the next page.
 * Results arrive through a(result, returnCode).
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public final class XmppClient implements com.amap.api.services.poisearch.e {

	private com.amap.api.services.poisearch.c searcher;

	private com.amap.api.services.poisearch.f query;

	private com.amap.api.services.poisearch.b searchResult;

	private LatLonPoint center;
	private SearchCallback callback;
	private int searchRadius;
	private int pageSize = 10;
	private int pageIndex = 0;
	private Context context;

	public XmppClient(Context context) {
		pageSize = 10;
		this.context = context;
	}

	public final void setCallback(SearchCallback callback) {
		this.callback = callback;
	}

	/**
	 * The radius is fixed at 100. The center only applies to searches started after this call, and
	 * distances are filled in only when a center exists.
	 */
	public final void setCenter(double latitude, double longitude) {
		center = new LatLonPoint(latitude, longitude);
		searchRadius = 100;
	}


	public final void search(String tip, String city) {
		pageIndex = 0;
		query = new com.amap.api.services.poisearch.f(tip, "", city);
		query.b(pageSize);
		query.a(pageIndex);
		searcher = new com.amap.api.services.poisearch.c(context, query);
		searcher.a(this);

		if (center != null) {
			searcher.a(new com.amap.api.services.poisearch.g(center, searchRadius));
		}

		searcher.b();
	}

	/**
	 * Does nothing until search has run and a first result has arrived.
	 */
	public final void nextPage() {
		if (query == null || searcher == null || searchResult == null) {
			return;
		}

		// If searchResult.a() returns 3, successive calls advance to pages 1 and 2, and the call
		// after that sends null to the callback.
		if (searchResult.a() - 1 > pageIndex) {
			pageIndex++;
			query.a(pageIndex);
			if (XmppLog.loggable)
				XmppLog.debug("XmppSearch", "nextSearch " + pageIndex);
			searcher.b();
		} else {
			if (XmppLog.loggable)
				XmppLog.debug("XmppSearch", "nextSearch, no search result");
			notifyCallback(null);
		}

	}

	/**
	 * Only returnCode 0 is handled. Any other code returns without a callback, so the caller hears
	 * nothing for that request.
	 */
	@Override
	public final void a(com.amap.api.services.poisearch.b result, int returnCode) {
		switch (returnCode) {
		case 0:
			if (result != null && result.b() != null) {
				// A result whose b() differs from the current query is skipped without any
				// callback.
				if (result.b().equals(query)) {

					searchResult = result;
					List<PoiItem> poiItems = searchResult.c();

					List<com.amap.api.services.core.b> suggestionCities = searchResult.d();

					if (poiItems != null && poiItems.size() > 0) {
						ArrayList<XmppSearchItem> items = new ArrayList<XmppSearchItem>(poiItems.size());
						for (int i = 0; i < poiItems.size(); i++) {
							PoiItem poi = poiItems.get(i);
							XmppSearchItem item = new XmppSearchItem(poi.b(), poi.d(), poi.a() + poi.e());
							if (center != null) {
								item.setDistance(poi.c());
							}
							items.add(item);
							if (XmppLog.loggable) {
								XmppLog.debug("XmppSearch", item.toString());
							}
						}

						notifyCallback(items);
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						if (XmppLog.loggable) {
							XmppLog.debug("XmppSearch", " suggestion cities " + suggestionCities.get(0).a());
						}
						notifyCallback(null);
					} else {
						if (XmppLog.loggable) {
							XmppLog.debug("XmppSearch", "no search correct result");
						}
						notifyCallback(null);
					}
				}
			} else {
				if (XmppLog.loggable) {
					XmppLog.debug("XmppSearch", "no search result");
				}
				notifyCallback(null);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Without a callback, neither the query and result calls nor the callback run. query is
	 * non-null here once search has run.
	 */
	private void notifyCallback(ArrayList result) {
		if (callback != null) {
			query.a();
			query.d();
			query.e();
			if (searchResult != null)
				searchResult.a();

			callback.onSearchResult(result);
		}
	}
}
