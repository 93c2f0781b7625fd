/*
 * Stand-in for the map SDK's place (com.amap.api.services.core), for tests and runs on this
 * machine: one row of the POI search's data file. The SDK's obfuscated names are kept: a() the
 * district, b() the name, c() the distance, d() the phone number, e() the street address.
 */
package com.amap.api.services.core;

public class PoiItem {
	private final String district;
	private final String title;
	private final int distance;
	private final String tel;
	private final String snippet;

	public PoiItem(String district, String title, int distance, String tel, String snippet) {
		this.district = district;
		this.title = title;
		this.distance = distance;
		this.tel = tel;
		this.snippet = snippet;
	}

	/** The district, e.g. "西湖区". */
	public String a() {
		return district;
	}

	/** The name of the place. */
	public String b() {
		return title;
	}

	/** Metres from the search's centre, or -1 for a search without one. */
	public int c() {
		return distance;
	}

	/** The phone number, "" when it has none. */
	public String d() {
		return tel;
	}

	/** The street address within the district. */
	public String e() {
		return snippet;
	}
}
