/*
 * Stand-in for the map SDK's POI query (com.amap.api.services.poisearch), for tests and runs on
 * this machine: keyword, category, city, page number (from 0) and page size (20 unless set). The
 * SDK's obfuscated names are kept. Two queries are equal when all five agree, so a result tells
 * which page of which search it answers.
 */
package com.amap.api.services.poisearch;

public class f {
	final String keyword;
	final String category;
	final String city;
	int pageNum;
	int pageSize = 20;

	public f(String keyword, String category, String city) {
		this.keyword = keyword;
		this.category = category;
		this.city = city;
	}

	/** Sets the page number, counted from 0. */
	public void a(int pageNum) {
		this.pageNum = pageNum;
	}

	/** Sets the number of places on a page. */
	public void b(int pageSize) {
		this.pageSize = pageSize;
	}

	/** The keyword. */
	public String a() {
		return keyword;
	}

	/** The category. */
	public String d() {
		return category;
	}

	/** The city. */
	public String e() {
		return city;
	}

	f copy() {
		f q = new f(keyword, category, city);
		q.pageNum = pageNum;
		q.pageSize = pageSize;
		return q;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof f)) {
			return false;
		}
		f q = (f) o;
		return same(keyword, q.keyword) && same(category, q.category) && same(city, q.city)
				&& pageNum == q.pageNum && pageSize == q.pageSize;
	}

	@Override
	public int hashCode() {
		return ((keyword + "|" + category + "|" + city).hashCode() * 31 + pageNum) * 31 + pageSize;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
