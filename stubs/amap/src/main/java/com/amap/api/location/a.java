/*
 * Stand-in for the map SDK's location listener (com.amap.api.location), for tests and runs on this
 * machine. The SDK's obfuscated name is kept: a(AMapLocation) receives each fix.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface a extends LocationListener {

	/**
	 * A fix from the location client, with its city and address where the device's geocoder knows
	 * them.
	 */
	void a(AMapLocation location);
}
