package tv.dorbetro.helper.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account: SEID, service provider number (SPID), address and nick name.
 */
public final class UserAccount {
	String seid;
	String spid;
	String addressProvince;
	String addressDistrict;
	String nickName;

	public UserAccount(String seid, String spid, String province, String district, String nickName) {
		this.seid = seid;
		this.spid = spid;
		this.addressProvince = province;
		this.addressDistrict = district;
		this.nickName = nickName;
	}

	public final String getSeid() {
		return seid;
	}

	public final String getSpid() {
		return spid;
	}

	public final String getProvince() {
		return addressProvince;
	}

	public final String getDistrict() {
		return addressDistrict;
	}

	public final String getNickname() {
		return nickName;
	}

	/**
	 * Reads the login reply's "user_info". Every key is required: a missing one throws.
	 */
	static UserAccount fromJson(JSONObject json) throws JSONException {
		return new UserAccount(json.getString("se_id"), json.getString("sp_id"),
				json.getString("address_province"), json.getString("address_district"),
				json.getString("nick_name"));
	}
}
