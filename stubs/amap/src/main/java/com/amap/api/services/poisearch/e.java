/*
 * Stand-in for the map SDK's POI search listener (com.amap.api.services.poisearch), for tests and
 * runs on this machine. The SDK's obfuscated name is kept: a(result, code) gets each page, with
 * code 0 for success.
 */
package com.amap.api.services.poisearch;

public interface e {

	void a(b result, int code);
}
