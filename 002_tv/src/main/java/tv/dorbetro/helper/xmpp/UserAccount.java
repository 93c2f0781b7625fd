package tv.dorbetro.helper.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account: SEID, service provider number (SPID), address and nick name.
 */
public final class UserAccount {
	public String seid;
	public String spid;
	public String addressProvince;
	public String addressDistrict;
	public String nickName;
	// Install counts and bank card of the other version's account screen (NewMainAct); null until known.
	public String todayCount;
	public String monthCount;
	public String totalCount;
	public String bankName;
	public String bankNum;
	public String name;
	public String phoneNum;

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

	public final String getBankName() {
		return bankName;
	}

	/**
	 * Shows only the last four digits of a card number, e.g. "6222021234567890123" gives
	 * "**** **** **** 0123"; a number of four digits or less is shown as it is.
	 */
	public static String maskBankNum(String bankNum) {
		// bankNum must not be null. fromJson leaves it null for an account without a card.
		if (bankNum.length() <= 4) {
			return bankNum;
		}
		// The prefix is fixed whatever the length, so "12345678" also gives "**** **** **** 5678".
		return "**** **** **** " + bankNum.substring(bankNum.length() - 4);
	}

	/**
	 * Reads the login reply's "user_info". Every key is required: a missing one throws. The bank
	 * keys are optional (null when the account has no bank card yet).
	 */
	static UserAccount fromJson(JSONObject json) throws JSONException {
		UserAccount account = new UserAccount(json.getString("se_id"), json.getString("sp_id"),
				json.getString("address_province"), json.getString("address_district"),
				json.getString("nick_name"));
		// With a null default, a missing key gives null rather than an empty string.
		account.bankName = json.optString("bank_name", null);
		account.bankNum = json.optString("bank_num", null);
		// bank_user_name goes into name, and sms_phone into phoneNum. The three counts are not
		// read here and stay null.
		account.name = json.optString("bank_user_name", null);
		account.phoneNum = json.optString("sms_phone", null);
		return account;
	}
}
