/*
 * Stand-in for the map SDK's search bound (com.amap.api.services.poisearch), for tests and runs on
 * this machine: a circle of radius metres around a centre.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

public class g {
	final LatLonPoint center;
	final int radius;

	public g(LatLonPoint center, int radius) {
		this.center = center;
		this.radius = radius;
	}
}
