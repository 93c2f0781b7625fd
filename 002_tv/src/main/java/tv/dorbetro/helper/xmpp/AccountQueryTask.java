/*
 * Keeps the latest location passed to the a(AMapLocation) callback and serves it as coordinates,
 * city, address and a geo text. The constructor sets up the location client and hands this object
 * to it. It then posts itself to the main looper, so that run() stops the client if nothing has
 * arrived after ten seconds. The callback rewrites every cached field together. Readers check that
 * lastLocation is non-null before they trust the other fields.
 */
package tv.dorbetro.helper.xmpp;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class AccountQueryTask implements com.amap.api.location.a, Runnable {
	private static Pattern pattern = null;
	Context context;
	double latitude;
	double longitude;
	AMapLocation lastLocation;
	String description;
	String city;
	String address;
	String cityCode;

	com.amap.api.location.b locationClient = null;

	public AccountQueryTask(Context context) {
		this.context = context;
		locationClient = com.amap.api.location.b.a(context);
		locationClient.a();
		locationClient.a("lbs", this);
		
		new LooperHandler(this.context.getMainLooper()).postDelayed(this, 10 * 1000);

		if (XmppLog.loggable)
			XmppLog.debug("LocationService", "init location service " + new Date().toString());
	}

	/**
	 * Returns {longitude, latitude} with longitude first, or null before any location has been
	 * stored.
	 */
	public final double[] getCoordinates() {
		if (lastLocation == null)
			return null;

		double[] coords = new double[2];

		XmppLog.debug("LocationService", "longitude: " + longitude + ", latitude: " + latitude);
		coords[0] = longitude;
		coords[1] = latitude;
		return coords;
	}

	public final String getCity() {
		return city;
	}

	public final String getAddress() {
		return address;
	}

	/**
	 * The client is nulled after its two teardown calls, so any later call, including the one from
	 * finalize, skips them.
	 */
	public final void stop() {
		if (locationClient != null) {
			locationClient.a(this);
			locationClient.b();
		}
		locationClient = null;
	}

	@Override
	public final void onLocationChanged(Location location) {
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * A null location keeps the old values. When the location has no extras bundle, cityCode and
	 * description are cleared so values from an earlier fix do not linger.
	 */
	@Override
	public final void a(AMapLocation location) {
		if (XmppLog.loggable)
			XmppLog.debug("LocationService", "onLocationChanged " + new Date().toString());

		XmppLog.debug("zqx", "-------------------on location changed:");
		if (location != null) {
			lastLocation = location;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Bundle bundle = location.getExtras();
			if (bundle != null) {
				cityCode = bundle.getString("citycode");
				description = bundle.getString("desc");
			} else {
				cityCode = null;
				description = null;
			}

			address = location.c();

			city = location.b();

		}
	}

	@Override
	protected final void finalize() throws Throwable {
		stop();

		super.finalize();
	}

	/**
	 * The location text comes from description if present, else from the first reverse-geocoded
	 * address, else from the bare coordinates. With no description and no geocoder, a fix at
	 * 30.5,114.3 gives "geo:30.5,114.3;location:30.5,114.3".
	 */
	private String buildGeoString() {
		if (lastLocation != null) {
			String text = latitude + "," + longitude;
			String ret;
			if (description != null) {
				ret = "geo:" + text + ";location:" + description;
			} else {
				ret = "geo:" + text + ";location:" + text;
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				if (Geocoder.isPresent()) {
					List<Address> addresses;
					try {
						addresses = geocoder.getFromLocation(latitude, longitude, 1);
					} catch (Exception e) {
						if (XmppLog.loggable) {
							XmppLog.debug("LocationService", "getLocation by latitude and longitude exception: " + e);
						}
						return ret;
					}

					String address = null;
					if (addresses != null && addresses.size() > 0) {
						Address addr = addresses.get(0);

						StringBuilder addressbuffer = new StringBuilder();
						int max = addr.getMaxAddressLineIndex();
						// The max index is inclusive, and each line gets a trailing space. An
						// address with no lines (max of -1) yields an empty location text.
						for (int i = 0; i <= max; i++) {
							addressbuffer.append(addr.getAddressLine(i)).append(" ");
						}
						address = addressbuffer.toString();
						if (XmppLog.loggable) {
							XmppLog.debug("LocationService", "getLocation, address: " + address);
						}
						ret = "geo:" + text + ";location:" + address;
					}
				}
			}


			return ret;
		} else
			return null;
	}

	/**
	 * Sleeps on the caller's thread one second per step, for up to timeout seconds, until a
	 * location exists. A timeout of zero or less builds at once and returns null if nothing has
	 * been stored.
	 */
	public final String getGeoText(int timeout) {
		while ((lastLocation == null) && (timeout > 0)) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			timeout--;
		}

		return buildGeoString();
	}
	
	public final boolean isLocationAvailable() {
		return locationClient != null && (locationClient.a("network") ||
		       locationClient.a("gps"));
	}
	
	@Override
	public final void run() {
		if (lastLocation == null) {
			stop();
		}

	}

}
