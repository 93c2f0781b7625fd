/*
 * Account data parsed from JSON with optional userid, usertoken and usermac keys. A missing key
 * leaves its field null. Invalid JSON leaves all fields null rather than throwing.
 */
package tv.dorbetro.helper.xmpp;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class TvAccount {
	String userId;
	String userToken;
	String macId;

	public final String getUserId() {
		return userId;
	}
	
	/**
	 * The name is taken from userId with Smack's parseName, which keeps the part before the @.
	 */
	public final String getUserName() {
		return StringUtils.parseName(userId);
	}

	public final String getUserToken() {
		return userToken;
	}

	public final String getMacId() {
		return macId;
	}
	
	public TvAccount(String text) {
		try {
			JSONObject json = new JSONObject(text);
			if (json.has("userid")) userId = json.getString("userid");
			if (json.has("usertoken")) userToken = json.getString("usertoken");
			if (json.has("usermac")) macId = json.getString("usermac");
		} catch (JSONException e) {}
	}

	@Override
	public final String toString() {
		return "XmppTVZXingInfo [mUserId=" + userId + ", mUserToken=" + userToken + ", mMacId=" + macId + "]";
	}
}
