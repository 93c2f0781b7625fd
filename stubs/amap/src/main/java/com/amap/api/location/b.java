/*
 * Stand-in for the map SDK's location client (com.amap.api.location), for tests and runs on this
 * machine. It hands on to Android's LocationManager (the device): a request gets the freshest last
 * known fix of its providers at once, then the updates, each as an AMapLocation on the main
 * thread, with city and address from the device's Geocoder. The SDK's obfuscated names are kept.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class b {
	/** The SDK's network provider; it stands for Android's "network" provider. */
	private static final String LBS = "lbs";
	private static final long MIN_TIME = 2000;
	private static final float MIN_DISTANCE = 10;

	private final Context context;
	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<Relay> relays = new ArrayList<Relay>();
	private boolean withGps;

	private b(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * A client of the device's location service.
	 */
	public static b a(Context context) {
		return new b(context);
	}

	/**
	 * From now on "lbs" requests listen to the "gps" provider as well as to "network".
	 */
	public void a() {
		withGps = true;
	}

	/**
	 * Whether the device's provider is on; "lbs" asks for "network".
	 */
	public boolean a(String provider) {
		return manager.isProviderEnabled(LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
	}

	/**
	 * Sends the listener the freshest last known fix of the provider ("lbs", "network" or "gps"),
	 * then every update, until a(listener) or b().
	 */
	public synchronized void a(String provider, a listener) {
		List<String> providers = new ArrayList<String>();
		if (LBS.equals(provider)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
			if (withGps) {
				providers.add(LocationManager.GPS_PROVIDER);
			}
		} else {
			providers.add(provider);
		}
		Location last = null;
		for (String p : providers) {
			if (!manager.getAllProviders().contains(p)) {
				continue;
			}
			try {
				Location l = manager.getLastKnownLocation(p);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
				Relay relay = new Relay(listener);
				manager.requestLocationUpdates(p, MIN_TIME, MIN_DISTANCE, relay, handler.getLooper());
				relays.add(relay);
			} catch (SecurityException e) {
				Log.w("amap", "no location permission for " + p + ": " + e);
			}
		}
		if (last != null) {
			final Location first = last;
			// a relay of its own, so that a(listener) or b() before it runs drops it as well
			final Relay relay = new Relay(listener);
			relays.add(relay);
			handler.post(new Runnable() {
				public void run() {
					relay.onLocationChanged(first);
				}
			});
		}
	}

	/**
	 * Stops the updates to the listener.
	 */
	public synchronized void a(a listener) {
		for (Iterator<Relay> it = relays.iterator(); it.hasNext();) {
			Relay relay = it.next();
			if (relay.listener == listener) {
				relay.stop();
				it.remove();
			}
		}
	}

	/**
	 * Stops all updates of this client.
	 */
	public synchronized void b() {
		for (Relay relay : relays) {
			relay.stop();
		}
		relays.clear();
	}

	AMapLocation toAMapLocation(Location location) {
		AMapLocation fix = new AMapLocation(location);
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address place = found.get(0);
					fix.city = place.getLocality() != null ? place.getLocality() : place.getAdminArea();
					fix.address = place.getMaxAddressLineIndex() >= 0 ? place.getAddressLine(0) : null;
					if (fix.address != null) {
						Bundle extras = fix.getExtras() != null ? fix.getExtras() : new Bundle();
						extras.putString("desc", fix.address);
						fix.setExtras(extras);
					}
				}
			} catch (Exception e) {
				Log.w("amap", "geocoder: " + e);
			}
		}
		return fix;
	}

	/** Turns the device's fixes into AMapLocations for one listener. */
	private final class Relay implements LocationListener {
		final a listener;
		volatile boolean stopped;

		Relay(a listener) {
			this.listener = listener;
		}

		public void onLocationChanged(Location location) {
			if (!stopped) {
				listener.a(toAMapLocation(location));
			}
		}

		void stop() {
			stopped = true;
			manager.removeUpdates(this);
		}
	}
}
