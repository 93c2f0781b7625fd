/*
 * Stand-in for the map SDK's suggested city (com.amap.api.services.core), for tests and runs on
 * this machine: a city where a search found places when the city asked for had none. The SDK's
 * obfuscated name is kept: a() is the city's name.
 */
package com.amap.api.services.core;

public class b {
	private final String cityName;

	public b(String cityName) {
		this.cityName = cityName;
	}

	public String a() {
		return cityName;
	}
}
