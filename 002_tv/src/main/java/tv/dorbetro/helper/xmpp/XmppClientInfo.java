/*
 * Record built from a JSON object by fromJson, which maps keys such as se_id, address_details,
 * locality_name, geo_lat and geo_lng to fields. Every key is required. A missing key, a
 * non-numeric coordinate or a null json throws. Any exception makes fromJson return null rather
 * than a partial record.
 */
package tv.dorbetro.helper.xmpp;

import org.json.JSONObject;

public final class XmppClientInfo {
	String seId;
	String tvClientId;
	String name;
	String appellation;
	String phone;
	String address;
	String locality;
	String createTime;
	String updateTime;
	double latitude;
	double longitude;

	public final String getTvClientId() {
		return tvClientId;
	}

	public final String getName() {
		return name;
	}

	public final String getAppellation() {
		return appellation;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getAddress() {
		return address;
	}

	public final String getLocality() {
		return locality;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final String getSeId() {
		return seId;
	}

	public static XmppClientInfo fromJson(JSONObject json) {
		XmppClientInfo ret = new XmppClientInfo();

		try {
			ret.seId = json.getString("se_id");
			ret.tvClientId = json.getString("tv_client_id");
			ret.name = json.getString("name");
			ret.appellation = json.getString("appellation");
			ret.phone = json.getString("phone");
			ret.address = json.getString("address_details");
			ret.locality = json.getString("locality_name");
			ret.latitude = json.getDouble("geo_lat");
			ret.longitude = json.getDouble("geo_lng");
			ret.createTime = json.getString("create_time");
			ret.updateTime = json.getString("update_time");
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}
}
