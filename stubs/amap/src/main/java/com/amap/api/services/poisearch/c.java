/*
 * Stand-in for the map SDK's POI search (com.amap.api.services.poisearch), for tests and runs on
 * this machine. It searches the places of its data file (pois.csv beside this class: a few dozen
 * places in Hangzhou and Ningbo) by keyword, category, city and bound, and pages the matches. The
 * search runs on a worker thread and the page reaches the listener on the main thread, as the
 * SDK's asynchronous search does. The SDK's obfuscated names are kept.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class c {
	/** The code a listener gets when the search could not run (the data file is unreadable). */
	static final int ERROR = 1;

	private static List<String[]> places;

	private final f query;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private e listener;
	private g bound;

	public c(Context context, f query) {
		this.query = query;
	}

	/** Sets the listener that gets the pages. */
	public void a(e listener) {
		this.listener = listener;
	}

	/** Limits the search to a circle; the places then come nearest first, with their distance. */
	public void a(g bound) {
		this.bound = bound;
	}

	/**
	 * Searches for the page the query names now; the listener gets it later on the main thread.
	 */
	public void b() {
		final f q = query.copy();
		final g within = bound;
		final e to = listener;
		new Thread(new Runnable() {
			public void run() {
				b result = null;
				int code = 0;
				try {
					result = search(q, within);
				} catch (IOException ex) {
					code = ERROR;
				}
				final b page = result;
				final int rc = code;
				if (to != null) {
					handler.post(new Runnable() {
						public void run() {
							to.a(page, rc);
						}
					});
				}
			}
		}, "poi-search").start();
	}

	static b search(f q, g within) throws IOException {
		List<Match> inCity = new ArrayList<Match>();
		List<Match> anyCity = new ArrayList<Match>();
		for (String[] p : places()) {
			// city, district, name, type, address, tel, lat, lng
			if (!blank(q.keyword) && !(has(p[2], q.keyword) || has(p[3], q.keyword) || has(p[4], q.keyword))) {
				continue;
			}
			if (!blank(q.category) && !has(p[3], q.category)) {
				continue;
			}
			int distance = -1;
			if (within != null) {
				distance = (int) Math.round(metres(within.center, Double.parseDouble(p[6]), Double.parseDouble(p[7])));
				if (distance > within.radius) {
					continue;
				}
			}
			Match m = new Match(p, distance);
			anyCity.add(m);
			if (blank(q.city) || p[0].startsWith(q.city) || q.city.contains(p[0])) {
				inCity.add(m);
			}
		}
		List<com.amap.api.services.core.b> cities = new ArrayList<com.amap.api.services.core.b>();
		if (inCity.isEmpty()) {
			LinkedHashSet<String> names = new LinkedHashSet<String>();
			for (Match m : anyCity) {
				names.add(m.place[0]);
			}
			for (String name : names) {
				cities.add(new com.amap.api.services.core.b(name));
			}
		}
		if (within != null) {
			Collections.sort(inCity, new Comparator<Match>() {
				public int compare(Match x, Match y) {
					return x.distance - y.distance;
				}
			});
		}
		int size = q.pageSize > 0 ? q.pageSize : 20;
		int pageCount = (inCity.size() + size - 1) / size;
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = q.pageNum * size; i >= 0 && i < inCity.size() && i < (q.pageNum + 1) * size; i++) {
			String[] p = inCity.get(i).place;
			pois.add(new PoiItem(p[1], p[2], inCity.get(i).distance, p[5], p[4]));
		}
		return new b(pageCount, q, pois, cities);
	}

	private static synchronized List<String[]> places() throws IOException {
		if (places == null) {
			InputStream in = c.class.getResourceAsStream("pois.csv");
			if (in == null) {
				throw new IOException("pois.csv missing");
			}
			List<String[]> rows = new ArrayList<String[]>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.trim().length() > 0 && !line.startsWith("#")) {
						rows.add(line.split(",", -1));
					}
				}
			} finally {
				reader.close();
			}
			places = rows;
		}
		return places;
	}

	/** Great-circle distance in metres. */
	private static double metres(LatLonPoint from, double lat, double lng) {
		double f1 = Math.toRadians(from.getLatitude());
		double f2 = Math.toRadians(lat);
		double df = f2 - f1;
		double dl = Math.toRadians(lng - from.getLongitude());
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static boolean has(String text, String part) {
		return text.toLowerCase().contains(part.trim().toLowerCase());
	}

	private static final class Match {
		final String[] place;
		final int distance;

		Match(String[] place, int distance) {
			this.place = place;
			this.distance = distance;
		}
	}
}
