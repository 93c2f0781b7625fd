/*
 * Stand-in for the map SDK's POI search result (com.amap.api.services.poisearch), for tests and
 * runs on this machine: one page of places. The SDK's obfuscated names are kept: a() the number of
 * pages, b() the query of this page, c() its places, d() the cities that had places when the city
 * asked for had none.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class b {
	private final int pageCount;
	private final f query;
	private final List<PoiItem> pois;
	private final List<com.amap.api.services.core.b> cities;

	b(int pageCount, f query, List<PoiItem> pois, List<com.amap.api.services.core.b> cities) {
		this.pageCount = pageCount;
		this.query = query;
		this.pois = pois;
		this.cities = cities;
	}

	public int a() {
		return pageCount;
	}

	public f b() {
		return query;
	}

	public List<PoiItem> c() {
		return pois;
	}

	public List<com.amap.api.services.core.b> d() {
		return cities;
	}
}
