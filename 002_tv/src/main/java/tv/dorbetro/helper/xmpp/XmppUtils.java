/*
 * Static helpers for JID-style address strings, plus blocking HTTP calls to account, install-log
 * and help-data endpoints, with a small private-file cache for the help lists. GET requests go
 * through httpGet, which hands the open connection to readResponse to get the body or null. POST
 * requests go through requestSync, which runs a UriPostTask on a new thread and joins it while
 * holding the class lock, so POSTs from this class run one at a time. Most endpoint methods share
 * one shape: form-encode the parameters, return null when no body comes back, otherwise map the
 * JSON "status" through statusByName and wrap it with "detail" or a payload, falling back to
 * TYPE_ERROR on any JSONException. The two help fetchers try getCachedDataFromFile first and store
 * fresh arrays with cacheDataToFile.
 */
package tv.dorbetro.helper.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.dorbetro.helper.phone.bean.HelpStep;
import tv.dorbetro.helper.phone.util.AppLog;

/**
 * Xmpp helper class.
 */
public final class XmppUtils {

    /**
     * Get the localpart of the specified JID (i.e. everything before the @ symbol). If no localpart
     * exists, the empty String ("") will be returned.
     *
     * @param jid the jid to parse.
     * @return the localpart of the JID
     */
    public static final String getLocalPart(String jid) {
        if (jid == null) {
            return null;
        }
        // lastIndexOf finds the last '@', so an '@' inside the resource moves the split:
        // "user@host/tv1" gives "user", but "a@b/c@d" gives "a@b/c".
        int atIndex = jid.lastIndexOf("@");
        // Covers both a missing '@' (index -1) and a leading '@' (index 0, as in "@host"); each
        // has no local part, so the result is "".
        if (atIndex <= 0) {
            return "";
        }
        else {
            return jid.substring(0, atIndex);
        }
    }

    /**
     * Get the resource of the specified JID (i.e. everything after the first / symbol).
     * If no resource exists, the empty String ("") will be returned.
     *
     * @param jid the jid to parse.
     * @return the resource of the JID.
     */
    public static final String getResourcePart(String jid) {
        if (jid == null) {
            return null;
        }
        // indexOf finds the first '/', so "user@host/tv/1" yields "tv/1". A trailing slash as in
        // "user@host/" leaves substring at the end and returns "".
        int slashIndex = jid.indexOf("/");
        if (slashIndex + 1 > jid.length() || slashIndex < 0) {
            return "";
        }
        else {
            return jid.substring(slashIndex + 1);
        }
    }

    public static String[] splitDigest(String xmppHashValue) {
        // Only the resource part after the first '/' is split; a value without '/' gives "" and so
        // fails the length check below.
        String hashValue = getResourcePart(xmppHashValue);
        // Values shorter than 32 characters cannot fill the first half, so null is returned rather
        // than a partial pair.
        if (TextUtils.isEmpty(hashValue)
                || hashValue.length() < 32) {
            return null;
        }

        String[] pair = new String[2];
        pair[0] = hashValue.substring(0, 32);
        // A 40-character resource gives a 32-character first part and an 8-character second part;
        // exactly 32 characters gives "" as the second part, never null.
        pair[1] = hashValue.length() > 32 ? hashValue.substring(32) : "";

        return pair;
    }

    public static String toHashAddress(String address) {
        String hashAddress = null;
        if (TextUtils.isEmpty(address)) {
            hashAddress = null;
        } else {
            // Both sides of the pattern allow zero characters, so any address that contains '@'
            // matches, because find() looks anywhere in the string. "user@host" becomes
            // "user#host", and a lone "@" becomes "#".
            Pattern pattern = Pattern.compile("([\\w-.]*)@([\\w-.]*)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(address);
            if (matcher.find()) {
                // Only the first '@' is swapped, so "a@b@c" becomes "a#b@c". Addresses without '@'
                // are returned unchanged.
                hashAddress = address.replaceFirst("@", "#");
            } else {
                hashAddress = address;
            }
        }
        return hashAddress;
    }

	public static String toAtAddress(String address) {
		String atAddress = null;
		if (TextUtils.isEmpty(address)) {
			atAddress = null;
		} else {
			// Mirror of toHashAddress: any address containing '#' matches, and only the first '#'
			// is turned back into '@', so "user#host" becomes "user@host".
			Pattern pattern = Pattern.compile("([\\w-.]*)#([\\w-.]*)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(address);
			if (matcher.find()) {
				atAddress = address.replaceFirst("#", "@");
			} else {
				atAddress = address;
			}
		}
		return atAddress;
	}

    /**
     * Maps the exact "status" strings the server sends to result types. Lookups are
     * case-sensitive, and parseStatus turns any string not listed here into TYPE_ERROR. The map is
     * filled once in the static block below and only read afterwards.
     */
    static HashMap<String, PushResultType> statusByName;

    static {
        statusByName = new HashMap<String, PushResultType>();

        statusByName.put("ok", PushResultType.TYPE_OK);
        statusByName.put("error", PushResultType.TYPE_ERROR);
        statusByName.put("badver", PushResultType.TYPE_BADVER);
        statusByName.put("reslimit", PushResultType.TYPE_RESLIMIT);
        statusByName.put("nobody", PushResultType.TYPE_NOBODY);

        statusByName.put("bad SEID", PushResultType.TYPE_BAD_SEID);
        statusByName.put("bad SPID", PushResultType.TYPE_BAD_SPID);
        statusByName.put("bad clientID", PushResultType.TYPE_BAD_CLIENTID);
        statusByName.put("bad HashedPasswd", PushResultType.TYPE_BAD_HASHEDPASSWD);
        statusByName.put("bad Address", PushResultType.TYPE_BAD_ADDR);
        statusByName.put("bad NickName", PushResultType.TYPE_BAD_NICKNAME);
        statusByName.put("duplicated SEID", PushResultType.TYPE_DUPLICATED_SEID);
        statusByName.put("too many users", PushResultType.TYPE_MANY_USERS);
        statusByName.put("no such SPID", PushResultType.TYPE_NOSUCH_SPID);
        statusByName.put("bad SEID or HashedPasswd", PushResultType.TYPE_NOSUCH_SPID);
        statusByName.put("bad New HashedPasswd", PushResultType.TYPE_BAD_NEWPASSWD);
    }

    /*
     * 解析地理位置及行政地址
     */
    public static String[] parseLocation(String locationInfo) {
        String[] result = null;
        // Both groups are greedy, so the first group runs up to the last ";location:" in the
        // input. For example, "geo:31.2,121.5;location:Pudong" yields {"31.2,121.5", "Pudong"}.
        String regex = "geo:(.*);location:(.*)$";
        Pattern pattern = Pattern.compile(regex);
        // locationInfo must not be null, because Pattern.matcher throws NullPointerException on a
        // null input.
        Matcher matcher = pattern.matcher(locationInfo);
        AppLog.debug("mspXmppUtils", "parseLocation, " + locationInfo);
        if (matcher.find()) {
            AppLog.debug("mspXmppUtils", "parseLocation, regex matcher.");
            int groups = matcher.groupCount();
            // The pattern has exactly two groups, so a match always gives a two-element array;
            // input with no match returns null.
            result = new String[groups];
            for (int i = 1; i <= groups; i++) {
                result[i - 1] = matcher.group(i);
                AppLog.debug("mspXmppUtils", "parseLocation, " + i + ": " + matcher.group(i));
            }
        }

        return result;
    }

	static String readResponse(HttpURLConnection connection) {
		String result = null;
		BufferedReader in = null;
		try {
			// 获取结果流
			int code = connection.getResponseCode();
			// Only HTTP 200 counts as success; other 2xx codes such as 201 or 204 take the error
			// branch and return null.
			if (code == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			} else {
				XmppLog.error("mspXmppUtils", "parseHttpRequestResult, error code: " + code);
				in = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
				// On an error code the error body is read only so that it can be logged; the
				// caller still gets null.
				String line = null;
				StringBuilder sb = new StringBuilder();
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				XmppLog.error("mspXmppUtils", "parseHttpRequestResult, error message: "
						+ sb.toString());
				// The finally block still runs on this early return, so the connection is
				// disconnected and the reader closed.
				return null;
			}
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so a multi-line body comes back joined into one
			// line with no newlines; the JSON callers don't need them.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			result = sb.toString();
			XmppLog.debug("mspXmppUtils", "parseHttpRequestResult result: " + result);
		} catch (IOException e) {
			XmppLog.error("mspXmppUtils", "parseHttpRequestResult exception " + e);
			result = null;
		} finally {
			// The connection is always disconnected here, so the caller hands over ownership and
			// must not use it after this call.
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
		}

		return result;
	}

    private static String httpGet(String requestUri) {
        String result = null;

        XmppLog.debug("mspXmppUtils", requestUri + " uriGetRequest: " + requestUri);

        try {
            // openConnection does not contact the server yet; the request goes out when
            // readResponse calls getResponseCode.
            HttpURLConnection connection = (HttpURLConnection) new URL(requestUri)
                    .openConnection();

            // A host that cannot be reached fails after 5 s, and a stalled read fails after 20 s.
            // Either way readResponse catches the IOException and returns null.
            connection.setConnectTimeout(5000);// 设置连接超时
            connection.setReadTimeout(20000);// 设置读取数据超时
            result = readResponse(connection);
        } catch (IOException e) {
            XmppLog.error("mspXmppUtils", "uriGetRequest exception " + e);
            result = null;
        }

        return result;
    }

    // Runs the POST request on a worker thread and waits for it; the result comes back in the intent's "result" extra.
    private static synchronized String requestSync(String requestUri, String parameters) {
        String result = null;

        Intent intent = new Intent();
        // Every call starts a fresh thread, and the task writes its outcome into the Intent, which
        // serves only as a holder for the result.
        Thread thread = new Thread(new UriPostTask(requestUri, parameters, intent));
        thread.start();
        try {
            // join blocks the calling thread for the whole request. Because the method is static
            // synchronized, the class lock is held during that wait, and other synchronized calls
            // in this class queue behind it.
            thread.join();
        } catch (InterruptedException e) {
        }
        result = intent.getStringExtra("result");
        return result;
    }

    /**
     * Converts a response's "status" field to a PushResultType; a null object maps to TYPE_ERROR.
     */
    private static PushResultType parseStatus(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return PushResultType.TYPE_ERROR;
        }
        PushResultType type = PushResultType.TYPE_ERROR;
        // getString throws JSONException when "status" is absent; every caller catches it and
        // reports TYPE_ERROR.
        String status = jsonObject.getString("status");
        // Unknown statuses fall through to a null lookup, which the next check turns into
        // TYPE_ERROR rather than returning null.
        type = statusByName.get(status);
        if (type == null) {
            type = PushResultType.TYPE_ERROR;
        }

        return type;
    }

    /**
     * Requests a key from the auth endpoint, identifying the device by DeviceUtil's device ID and
     * the app version code. It returns null when building or sending the request fails or no body
     * comes back, TYPE_ERROR when the body is not the expected JSON, and otherwise the mapped
     * status with the "detail" string.
     */
    public static PushResult getEncryptKey(Context context, String accDomain, String serverAddr,
            String userId) {
        PushResult result = null;
        String response;
        try {
            String clientID = mobi.ralvoto.common.util.DeviceUtil.getDeviceId(context);

            int clientVerCode = mobi.ralvoto.common.util.DeviceUtil.getVersionCode(context, context.getPackageName());
            StringBuilder parameters = new StringBuilder();
            parameters.append("clientID=")
                    .append(URLEncoder.encode(clientID, "UTF-8"));
            parameters.append("&clientVerCode=")
                    .append(URLEncoder.encode(Integer.toString(clientVerCode), "UTF-8"));
            // accDomain is optional; when it is null the parameter is left out entirely rather
            // than sent empty.
            if (accDomain != null) {
                parameters.append("&accDomain=").append(URLEncoder.encode(accDomain, "UTF-8"));
            }

            // Only when serverAddr is given does the request carry authValue (the device ID again)
            // and digestMD5, which PasswordUtil.hash derives from the device ID and serverAddr.
            if (serverAddr != null) {
                parameters.append("&authValue=")
                        .append(URLEncoder.encode(clientID, "UTF-8"));

                String digestMD5 = mobi.ralvoto.common.util.PasswordUtil.hash(clientID, serverAddr);
                parameters.append("&digestMD5=");
                parameters.append(URLEncoder.encode(digestMD5, "UTF-8"));
            }
            // userID is sent only when it is non-empty, so both null and "" omit it.
            if (!TextUtils.isEmpty(userId)) {
                parameters.append("&userID=").append(URLEncoder.encode(userId, "UTF-8"));
            }

            // The catch below covers everything in this block, including device-info lookup and
            // encoding errors, so any of them yields null instead of an exception.
            response = requestSync("https://auth.example/index.php/tools/cc/user_get_key.php",
                    parameters.toString());
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "get encrypt key failure, " + e);
            return result;
        }
        // null here means the network call gave nothing, which callers can tell apart from the
        // TYPE_ERROR result produced for unreadable JSON.
        if (response == null) {
            XmppLog.error("mspXmppUtils", "get encrypt key return null. ");
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            // A response that has "status" but no "detail" throws here and ends up as a TYPE_ERROR
            // result without detail.
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "get encrypt key exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

	/**
	 * Reads a barcode-scanner activity result and builds a TvAccount from it. It returns null for
	 * any other request code, a cancelled scan, a non-QR format, or text without the account
	 * prefix.
	 */
	public static TvAccount parseScanResult(int requestCode, int resultCode, Intent data) {
		TvAccount account = null;
		switch (requestCode) {
		case 100:
			AppLog.debug("mspXmppUtils", " ZXING_SCAN_RESULT finish --- ");
			// data is read only when the scan succeeded, so a null Intent is tolerated for
			// cancelled results but not for RESULT_OK.
			if (resultCode == Activity.RESULT_OK) {
				String scanResult = data.getStringExtra("SCAN_RESULT");
				String scanResultFormat = data.getStringExtra("SCAN_RESULT_FORMAT");
				// The format must be exactly the name of BarcodeFormat.QR_CODE; other barcode
				// types are ignored even when their text looks like an account.
				if (!TextUtils.isEmpty(scanResult)
						&& BarcodeFormat.QR_CODE.toString().equals(scanResultFormat)) {
					if (scanResult.startsWith("mstvuseraccount:")) {
						// The prefix is stripped before parsing, so "mstvuseraccount:ABC" reaches
						// TvAccount as "ABC".
						scanResult = scanResult.substring("mstvuseraccount:".length());
						account = new TvAccount(scanResult);
						AppLog.debug("mspXmppUtils", "ZXING_SCAN_RESULT finish --- " + account.toString());
					}
				}
			}
			break;
		default:
			break;
		}
		return account;
	}

    /**
     * Registers an account with the form fields below and returns null, a TYPE_ERROR result, or
     * the mapped status with detail, as getEncryptKey does.
     */
    public static synchronized PushResult seRegister(Context context, String seid,
            String nickName, String pwd, String province, String district, String spid) {
        PushResult result = null;

        // The device ID is looked up outside the try block, so anything DeviceUtil throws here
        // reaches the caller instead of turning into null.
        String clientID = mobi.ralvoto.common.util.DeviceUtil.getDeviceId(context);
        String response;
        try {
            // Every string parameter is URL-encoded as UTF-8, so spaces and non-ASCII names and
            // regions survive the form body.
            String parameters = "clientID=" + URLEncoder.encode(clientID, "UTF-8")
                    + "&SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&SPID=" + URLEncoder.encode(spid, "UTF-8")
                    + "&nickName=" + URLEncoder.encode(nickName, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&addressProvince=" + URLEncoder.encode(province, "UTF-8")
                    + "&addressDistrict=" + URLEncoder.encode(district, "UTF-8");

            response = requestSync("https://api.example/index.php/tools/se_register.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seRegister failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seRegister exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Logs an account in. When the status is TYPE_OK the result also carries a UserAccount built
     * from the "user_info" object; for any other status it carries only the type and detail.
     */
    public synchronized static XmppResult seLogin(Context context, String seid, String pwd) {
        XmppResult result = null;
        String clientID = mobi.ralvoto.common.util.DeviceUtil.getDeviceId(context);
        String response;
        try {
            String parameters = "clientID=" + URLEncoder.encode(clientID, "UTF-8")
                    + "&SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8");

            response = requestSync("https://api.example/index.php/tools/se_login.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seLogin failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");

            switch (type) {
                case TYPE_OK:
                    // A TYPE_OK response without a "user_info" object throws JSONException and is
                    // reported as TYPE_ERROR, not as a login without an account.
                    JSONObject jsonAccount = jsonObject.getJSONObject("user_info");
                    UserAccount account = UserAccount.fromJson(jsonAccount);
                    result = new XmppResult(type, detail, account);
                    break;
                default:
                    result = new XmppResult(type, detail);
                    break;
            }
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seLogin exception: " + e);
            result = new XmppResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Changes an account password. Unlike the other account calls it sends no device ID, only the
     * account ID and the old and new password values.
     */
    public static synchronized PushResult seModifyPassword(String seid, String oldPwd, String newPwd) {
        PushResult result = null;

        String response;
        try {
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(oldPwd, "UTF-8")
                    + "&newHashedPasswd=" + URLEncoder.encode(newPwd, "UTF-8");

            response = requestSync("https://api.example/index.php/tools/se_modify_passwd.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seModifyPassword failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seModifyPassword exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Sends a profile update taken from the account's seid, spid, nickName and address fields.
     * account must be non-null; the device ID lookup runs outside the try block, so a failure
     * there reaches the caller.
     */
    public static synchronized PushResult seModifyProfile(Context context, UserAccount account, String pwd) {
        PushResult result = null;
        String clientID = mobi.ralvoto.common.util.DeviceUtil.getDeviceId(context);

        String response;
        try {
            String parameters = "clientID=" + URLEncoder.encode(clientID, "UTF-8")
                    + "&SEID=" + URLEncoder.encode(account.seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&SPID=" + URLEncoder.encode(account.spid, "UTF-8")
                    + "&nickName=" + URLEncoder.encode(account.nickName, "UTF-8")
                    + "&addressProvince=" + URLEncoder.encode(account.addressProvince, "UTF-8")
                    + "&addressDistrict=" + URLEncoder.encode(account.addressDistrict, "UTF-8");

            response = requestSync("https://api.example/index.php/tools/se_modify_profile.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seModifyProfile failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seModifyProfile exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Bank card of the account (the other version's ModifyBankInfoAct). smsFlag 1 sends smsPhone
     * as the phone for SMS notices, 0 sends none.
     */
    public static synchronized PushResult seModifyBankInfo(String seid, String pwd, String bankName,
            String bankNum, String userName, int smsFlag, String smsPhone) {
        PushResult result = null;

        String response;
        try {
            // smsFlag is appended as a plain integer because its decimal digits need no URL
            // encoding; all the other fields are encoded.
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&bankName=" + URLEncoder.encode(bankName, "UTF-8")
                    + "&bankNum=" + URLEncoder.encode(bankNum, "UTF-8")
                    + "&bankUserName=" + URLEncoder.encode(userName, "UTF-8")
                    + "&smsFlag=" + smsFlag
                    + "&smsPhone=" + URLEncoder.encode(smsPhone, "UTF-8");

            response = requestSync("https://api.example/index.php/tools/se_modify_bank_info.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seModifyBankInfo failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seModifyBankInfo exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Logs an install for a phone and TV pair, sending this device's ID along with the given phone
     * and TV client IDs, location and locality. The return contract is the same as seRegister.
     */
    public static synchronized PushResult sePushTVInfo(Context context, String seid, String pwd,
            String phClientID, String tvClientID, String location, String administrativeDivision) {
        PushResult result = null;
        String clientID = mobi.ralvoto.common.util.DeviceUtil.getDeviceId(context);

        String response;
        try {
            String parameters = "clientID=" + URLEncoder.encode(clientID, "UTF-8")
                    + "&SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&phClientID=" + URLEncoder.encode(phClientID, "UTF-8")
                    + "&tvClientID=" + URLEncoder.encode(tvClientID, "UTF-8")
                    + "&geoLATLNG=" + URLEncoder.encode(location, "UTF-8")
                    + "&localityName=" + URLEncoder.encode(administrativeDivision, "UTF-8");
            response = requestSync("https://api.example/index.php/tools/log_se_install.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "sePushTVInfo failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "sePushTVInfo exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Fetches install counts for an account. On TYPE_OK the response holds a map with the four
     * counter strings as the server sends them; any other status gives a response with no data.
     */
    public static synchronized XmppResponse seGetInstalledData(String seid, String pwd) {
        XmppResponse response = null;

        String responseJSON;
        try {
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8");
            responseJSON = requestSync("https://api.example/index.php/tools/se_get_install_nr.php", parameters);
            if (responseJSON == null) {
                return response;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seGetInstalledData failure, exception " + e);
            return response;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseJSON);

            PushResultType type = parseStatus(jsonObject);
            switch (type) {
                case TYPE_OK:
                    // If any of the four counter keys is missing, getString throws and the whole
                    // response becomes TYPE_ERROR; the map is never returned half filled.
                    HashMap data = new HashMap();
                    data.put("all_nr", jsonObject.getString("all_nr"));
                    data.put("year_nr", jsonObject.getString("year_nr"));
                    data.put("month_nr", jsonObject.getString("month_nr"));
                    data.put("today_nr", jsonObject.getString("today_nr"));
                    response = new XmppResponse(type, data);
                    break;
                default:
                    response = new XmppResponse(type);
                    break;
            }
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seGetInstalledData exception: " + e);
            response = new XmppResponse(PushResultType.TYPE_ERROR);
        }
        return response;
    }

    /**
     * Looks up administrative divisions for a parent divisionID with a GET request and, on
     * TYPE_OK, returns an id-to-name map in server order.
     */
    public static synchronized XmppResponse seFetchAdminDivisions(String divisionID) {
        XmppResponse response = null;

        String responseJSON;
        try {
            String parameters = "divisionID=" + URLEncoder.encode(divisionID, "UTF-8");
            // The encoded ID is placed in the query string because this endpoint is reached
            // through httpGet instead of a POST body.
            String requestUri = "https://api.example/index.php/tools/fetch_china_administrative_divisions.php?"
                    + parameters;
            responseJSON = httpGet(requestUri);
            if (responseJSON == null) {
                return response;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seFetchAdminDivisions failure, exception " + e);
            return response;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseJSON);

            PushResultType type = parseStatus(jsonObject);
            switch (type) {
                case TYPE_OK:
                    HashMap data = null;
                    JSONArray jsonDivisions = jsonObject.getJSONArray("divisions");
                    if (jsonDivisions != null) {
                        // LinkedHashMap keeps the server's order for lists shown to the user. If
                        // an id appears twice, the later name replaces the earlier one but the
                        // entry keeps its first position.
                        data = new LinkedHashMap(jsonDivisions.length());
                        for (int i = 0; i < jsonDivisions.length(); i++) {
                            JSONObject jsonDivision = (JSONObject) jsonDivisions.get(i);

                            data.put(jsonDivision.getString("id"),
                                    jsonDivision.getString("name"));
                        }
                    }
                    response = new XmppResponse(type, data);
                    break;
                default:
                    response = new XmppResponse(type);
                    break;
            }
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seFetchAdminDivisions exception: " + e);
            response = new XmppResponse(PushResultType.TYPE_ERROR);
        }
        return response;
    }

    /**
     * Downloads and decodes an image. It returns null when the URL is malformed, the connection or
     * read fails, or the server answers with an error status, since getInputStream then throws.
     */
    public static synchronized Bitmap fetchBitmap(String uri) {
        Bitmap result = null;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(uri);
            connection = (HttpURLConnection) url.openConnection();

            connection.setConnectTimeout(5000);// 设置连接超时
            connection.setReadTimeout(20000);// 设置读取数据超时
            // decodeStream returns null for bytes it cannot decode, so a reply that arrives but is
            // not an image also yields null.
            result = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Returns the file's text when it exists and is no older than cachedTime milliseconds,
     * otherwise null. Any read error is logged and also gives null.
     */
    private static String getCachedDataFromFile(Context context, String filename, long cachedTime) {
        String result = null;
        DataInputStream in = null;
        try {
            // getFileStreamPath resolves the name inside the app's private files directory, the
            // same place openFileOutput writes to in cacheDataToFile.
            File file = context.getFileStreamPath(filename);
            if (!file.exists()) {
                return null;
            }

            Log.d("devlog", "XmppUtils cachedDataFromFile file.getPath(): " + file.getPath());

            Date now = new Date();
            // Age is measured from the file's last write. With cachedTime = 86,400,000 (one day),
            // a file written 25 hours ago is treated as a miss.
            if ((now.getTime() - file.lastModified()) > cachedTime) {
                XmppLog.debug("mspXmppUtils", "getCachedDataFromFile cached expired.");
                return null;
            }

            in = new DataInputStream(new FileInputStream(file));

            StringBuilder sb = new StringBuilder();
            String data;
            // Reads the chunks written by cacheDataToFile and stops at the first chunk shorter
            // than 2048 characters. A 5000-character text stored as 2048, 2048 and 904 characters
            // stops after the 904-character chunk.
            do {
                data = in.readUTF();
                if (data == null) {
                    break;
                }
                sb.append(data);
            } while (data.length() >= 2048);

            // result is only set once the loop finishes, so an exception midway leaves it null and
            // no partial text is returned.
            result = sb.toString();

            XmppLog.debug("mspXmppUtils", "getCachedDataFromFile result : "+ result);
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "getCachedDataFromFile " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    XmppLog.error("mspXmppUtils",
                            "getCachedDataFromFile close stream exception " + e);
                }
            }
        }

        return result;
    }

    private static HashMap cache = new HashMap();

    /**
     * Overwrites the named private file with data, split into writeUTF records. Errors are logged
     * and otherwise ignored, so a failed write just means the next call misses the cache.
     */
    private static void cacheDataToFile(Context context, String filename, String data) {
        DataOutputStream out = null;

        try {
            // MODE_PRIVATE replaces any existing file, which also resets its modification time and
            // so restarts the expiry window checked by getCachedDataFromFile.
            out = new DataOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));

            int beginIndex = 0;
            int endIndex = 0;
            int dataLen = data.length();
            // Splitting keeps each writeUTF record small: 2048 characters take at most 6144 bytes
            // in modified UTF-8, well under the 65535-byte limit writeUTF enforces per record.
            if (dataLen >= 2048) {
                do {
                    // Chunks cover [begin, begin+2048), clipped to the end of the text. For 5000
                    // characters that gives [0,2048), [2048,4096) and [4096,5000), and the loop
                    // ends once endIndex reaches dataLen.
                    endIndex = beginIndex + 2048;
                    if (endIndex > dataLen) {
                        endIndex = dataLen;
                    }
                    out.writeUTF(data.substring(beginIndex, endIndex));
                    if (endIndex >= dataLen) {
                        break;
                    } else {
                        beginIndex = endIndex;
                    }
                } while (true);
            } else {
                out.writeUTF(data);
            }

        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "cacheDataToFile exception " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    XmppLog.error("mspXmppUtils", "cacheDataToFile close stream exception " + e);
                }
            }
        }
    }

    /**
     * Returns the help device list as an id-to-name map, served from a three-day file cache when
     * possible and otherwise fetched from the server and cached. It returns null when the network
     * call yields no body.
     */
    public static synchronized XmppResponse fetchDorbetroAdbhelpDevices(Context context) {
        XmppResponse response = null;

        HashMap devices = null;
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms, three days; this product still fits in an int.
        String dataJSON = getCachedDataFromFile(context, "dorbetro_adb_help_devices",
                3 * 24 * 60 * 60 * 1000);
        if (dataJSON != null) {
            try {
                // The cache holds only the bare device array, not the full server reply, which is
                // why it is parsed directly as a JSONArray.
                JSONArray jsonDevices = new JSONArray(dataJSON);
                devices = new LinkedHashMap(jsonDevices.length());
                for (int i = 0; i < jsonDevices.length(); i++) {
                    JSONObject jsonDevice = (JSONObject) jsonDevices.get(i);

                    devices.put(jsonDevice.getString("id"),
                            jsonDevice.getString("name"));
                }
                Log.d("devlog", "XmppUtils fetchDorbetroAdbhelpDevice get Data from cache ok return ");
                // A successful cache parse returns at once, so the server is not contacted while
                // the cache is fresh.
                return new XmppResponse(PushResultType.TYPE_OK, devices);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This branch runs when parsing the cached JSON failed after some entries were read; the
        // devices collected so far are returned with their count as the detail string.
        if (devices != null && devices.size() > 0) {
            response = new XmppResponse(PushResultType.TYPE_OK, Integer.toString(devices.size()),
                    devices);
        } else {
            String responseJSON;
            try {
                String requestUri = "https://api.example/index.php/tools/fetch_dorbetro_adb_help_device.php";
                // Reached on a cache miss, an expired cache, or a cached array that failed before
                // its first entry could be read.
                responseJSON = httpGet(requestUri);
                if (responseJSON == null) {
                    return response;
                }
            } catch (Exception e) {
                XmppLog.error("mspXmppUtils", "seFetchAdminDivisions failure, exception " + e);
                return response;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseJSON);

                PushResultType type = parseStatus(jsonObject);
                switch (type) {
                    case TYPE_OK:
                        JSONArray jsonDevices = jsonObject
                                .getJSONArray("dorbetro_adb_help_device");
                        if (jsonDevices != null) {
                            devices = new LinkedHashMap(jsonDevices.length());
                            for (int i = 0; i < jsonDevices.length(); i++) {
                                JSONObject jsonDevice = (JSONObject) jsonDevices.get(i);
                                devices.put(jsonDevice.getString("id"),
                                        jsonDevice.getString("name"));
                            }

                            // Only the device array is cached, matching the bare-array parse used
                            // on the cache path. Nothing is written for a non-OK status or when
                            // parsing fails.
                            cacheDataToFile(context, "dorbetro_adb_help_devices",
                                    jsonDevices.toString());
                        }
                        response = new XmppResponse(type, devices);
                        break;
                    default:
                        response = new XmppResponse(type);
                        break;
                }
            } catch (JSONException e) {
                XmppLog.error("mspXmppUtils", "seFetchAdminDivisions exception: " + e);
                response = new XmppResponse(PushResultType.TYPE_ERROR);
            }
        }

        return response;
    }

    /**
     * Steps are cached per device for 1 day under a key that includes deviceID. The image URL is
     * stored through setImageUrl in both the cache path and the network path.
     */
    public static synchronized XmppResult fetchDorbetroAdbhelpSteps(Context context, String deviceID) {
        XmppResult response = null;

        ArrayList steps = null;

        // Each device ID gets its own cache file; a null deviceID would simply append the text
        // "null" to the key.
        String cacheKey = "dorbetro_adb_help_steps_id" + deviceID;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms.
        String dataJSON = getCachedDataFromFile(context, cacheKey, 24 * 60 * 60 * 1000);
        if (dataJSON != null) {
            try {
                JSONArray jsonSteps = new JSONArray(dataJSON);
                steps = new ArrayList(jsonSteps.length());
                for (int i = 0; i < jsonSteps.length(); i++) {
                    JSONObject jsonStep = (JSONObject) jsonSteps.get(i);

                    HelpStep step = new HelpStep();
                    step.setId(jsonStep.getString("step"));
                    step.setLabel(jsonStep.getString("title"));
                    step.setImageUrl(jsonStep.getString("img_url"));
                    steps.add(step);
                }
                Log.d("devlog","XmppUtils fetchDorbetroAdbhelpSteps get Data from cache ok return ");
                return new XmppResult(PushResultType.TYPE_OK, steps);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String responseJSON;
        try {
            String parameters = "deviceId=" + URLEncoder.encode(deviceID, "UTF-8");
            String requestUri = "https://api.example/index.php/tools/fetch_dorbetro_adb_help.php?"
                    + parameters;
            // A null body from the network returns null, so callers can tell "no reply" apart from
            // a TYPE_ERROR result.
            responseJSON = httpGet(requestUri);
            if (responseJSON == null) {
                return response;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "seFetchAdminDivisions failure, exception " + e);
            return response;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseJSON);

            PushResultType type = parseStatus(jsonObject);
            switch (type) {
                case TYPE_OK:
                    JSONArray jsonSteps = jsonObject.getJSONArray("dorbetro_adb_help");
                    if (jsonSteps != null) {
                        steps = new ArrayList(jsonSteps.length());
                        for (int i = 0; i < jsonSteps.length(); i++) {
                            JSONObject jsonStep = (JSONObject) jsonSteps.get(i);
                            HelpStep step = new HelpStep();
                            // Each step's "step", "title" and "img_url" fields fill its id, label
                            // and image URL; a step missing any of them makes the whole fetch
                            // TYPE_ERROR, and nothing is cached.
                            step.setId(jsonStep.getString("step"));
                            step.setLabel(jsonStep.getString("title"));
                            step.setImageUrl(jsonStep.getString("img_url"));
                            steps.add(step);
                        }

                        cacheDataToFile(context, cacheKey, jsonSteps.toString());
                    }
                    response = new XmppResult(type, steps);
                    break;
                default:
                    response = new XmppResult(type);
                    break;
            }
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "seFetchAdminDivisions exception: " + e);
            response = new XmppResult(PushResultType.TYPE_ERROR);
        }
        return response;
    }

    /**
     * Logs a TV user's contact and location details for an install. This method is not
     * synchronized itself, but its POST still waits on the class lock inside requestSync. The
     * return contract matches seRegister.
     */
    public static PushResult pushTVUserInfo(String seid, String pwd,
            String phClientID, String tvClientID, String cellPhone, String userName, String salutation,
            String address, String location, String administrativeDivision) {
        PushResult result = null;

        String response;
        try {
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&phClientID=" + URLEncoder.encode(phClientID, "UTF-8")
                    + "&tvClientID=" + URLEncoder.encode(tvClientID, "UTF-8")
                    + "&phone=" + URLEncoder.encode(cellPhone, "UTF-8")
                    + "&name=" + URLEncoder.encode(userName, "UTF-8")
                    + "&appellation=" + URLEncoder.encode(salutation, "UTF-8")
                    + "&addressDetails=" + URLEncoder.encode(address, "UTF-8")
                    + "&geoLATLNG=" + URLEncoder.encode(location, "UTF-8")
                    + "&localityName=" + URLEncoder.encode(administrativeDivision, "UTF-8");
            response = requestSync("https://api.example/index.php/tools/log_se_install-2.0.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "pushTVUserInfo failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "pushTVUserInfo exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Updates a TV user's details by tvClientID, using the same fields as pushTVUserInfo minus
     * phClientID, and returns results the same way.
     */
    public static PushResult modifyTVUserInfo(String seid, String pwd,
            String tvClientID, String cellPhone, String userName, String salutation,
            String address, String location, String administrativeDivision) {
        PushResult result = null;

        String response;
        try {
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8")
                    + "&hashedPasswd=" + URLEncoder.encode(pwd, "UTF-8")
                    + "&tvClientID=" + URLEncoder.encode(tvClientID, "UTF-8")
                    + "&phone=" + URLEncoder.encode(cellPhone, "UTF-8")
                    + "&name=" + URLEncoder.encode(userName, "UTF-8")
                    + "&appellation=" + URLEncoder.encode(salutation, "UTF-8")
                    + "&addressDetails=" + URLEncoder.encode(address, "UTF-8")
                    + "&geoLATLNG=" + URLEncoder.encode(location, "UTF-8")
                    + "&localityName=" + URLEncoder.encode(administrativeDivision, "UTF-8");
            response = requestSync("https://api.example/index.php/tools/user_modify_profile.php", parameters);
            if (response == null) {
                return result;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "modifyTVUserInfo failure, exception " + e);
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);

            PushResultType type = parseStatus(jsonObject);
            String detail = jsonObject.getString("detail");
            result = new PushResult(type, detail);
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "modifyTVUserInfo exception: " + e);
            result = new PushResult(PushResultType.TYPE_ERROR);
        }
        return result;
    }

    /**
     * Fetches the TV users of an account. On TYPE_OK the result carries a list with one
     * XmppClientInfo per entry of "user_list", in server order.
     */
    public static synchronized XmppResult fetchTVUserList(String seid) {
        XmppResult response = null;

        String responseJSON;
        try {
            String parameters = "SEID=" + URLEncoder.encode(seid, "UTF-8");
            responseJSON = requestSync("https://api.example/index.php/tools/fetch_user_list.php", parameters);
            if (responseJSON == null) {
                return response;
            }
        } catch (Exception e) {
            XmppLog.error("mspXmppUtils", "fetchTVUserList failure, exception " + e);
            return response;
        }
        try {
            JSONObject jsonObject = new JSONObject(responseJSON);

            PushResultType type = parseStatus(jsonObject);
            switch (type) {
                case TYPE_OK:
                    ArrayList data = null;
                    JSONArray jsonTVAccounts = jsonObject.getJSONArray("user_list");
                    if (jsonTVAccounts != null) {
                        data = new ArrayList(jsonTVAccounts.length());
                        for (int i = 0; i < jsonTVAccounts.length(); i++) {
                            // Each element is cast to JSONObject and converted by
                            // XmppClientInfo.fromJson; a JSONException from any entry makes the
                            // whole result TYPE_ERROR.
                            data.add(XmppClientInfo.fromJson((JSONObject) jsonTVAccounts.get(i)));
                        }
                    }
                    response = new XmppResult(type, data);
                    break;
                default:
                    response = new XmppResult(type);
                    break;
            }
        } catch (JSONException e) {
            XmppLog.error("mspXmppUtils", "fetchTVUserList exception: " + e);
            response = new XmppResult(PushResultType.TYPE_ERROR);
        }
        return response;
    }

}
