/*
 * Stand-in for the map SDK's location fix (com.amap.api.location), for tests and runs on this
 * machine: an Android Location with the city and the address the device's geocoder gave for it.
 * The SDK's obfuscated names are kept: b() is the city, c() the address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	String city;
	String address;

	AMapLocation(Location location) {
		super(location);
	}

	/**
	 * The city of the fix, or null when the geocoder gave none.
	 */
	public String b() {
		return city;
	}

	/**
	 * The address of the fix, or null when the geocoder gave none.
	 */
	public String c() {
		return address;
	}
}
