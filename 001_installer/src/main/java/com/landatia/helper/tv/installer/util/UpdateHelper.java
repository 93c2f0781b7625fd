/*
 * Fetches update details and maps urls to files. getVersionInfo does a blocking GET on the
 * update_url string resource, so it must run off the main thread, where Android throws
 * NetworkOnMainThreadException. The response is read as one string by readResponse and parsed into
 * a VersionInfo; a network error, a non-200 code or bad JSON returns null. getDownloadPath names a
 * file under the DownloadStorage root plus "/download/", the same dir ApkDownLoaderService
 * creates, and md5 hashes a file to lowercase hex.
 */
package com.landatia.helper.tv.installer.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import app.download.DownloadStorage;

import com.landatia.helper.tv.installer.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateHelper {

    
    /**
     * Needs status "ok" and a version_info object; url and md5sum must be non-empty or the result
     * is null, while a missing versionCode becomes 0 through optInt.
     */
    private static VersionInfo parseVersionInfo(String content) {
        VersionInfo info = null;
        JSONObject object;
        try {
            object = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
            return info;
        }
        if (TextUtils.equals(object.optString("status"), "ok")) {
            object = object.optJSONObject("version_info");
            if (object != null) {
                info = new VersionInfo();
                info.url = object.optString("url");
                info.versionCode = object.optInt("versionCode");
                info.versionName = object.optString("versionName");
                info.md5sum = object.optString("md5sum");
                if (TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.md5sum)) {
                    info = null;
                }
            }
        }
        return info;
    }

    public static VersionInfo getVersionInfo(Context context) {
        VersionInfo info;
        String url = context.getResources().getString(R.string.update_url);
        Logger.info("InstallerUtils", "url=" + url);
        String content = httpGet(url);
        if (TextUtils.isEmpty(content)) {
            info = null;
        } else {
            info = parseVersionInfo(content);
        }
        return info;
    }

    /**
     * Returns the body with its lines joined and no separators, e.g. "{" and "}" on two lines
     * become "{}". A non-200 code logs the error body, if there is one, and returns null.
     */
    private static String readResponse(HttpURLConnection connection) {
        String result = null;
        BufferedReader bufferedReader = null;
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            } else {
                Logger.error("InstallerUtils", "parseHttpRequestResult, error code: " + responseCode);
                if (connection.getErrorStream() == null) {
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                StringBuilder errorMessage = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    errorMessage.append(line);
                }
                Logger.error("InstallerUtils", "parseHttpRequestResult, error message: " + errorMessage.toString());
                return null;
            }
            StringBuilder response = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                response.append(line);
            }
            result = response.toString();
            Logger.debug("InstallerUtils", "parseHttpRequestResult result: " + result);
        } catch (IOException e) {
            Logger.error("InstallerUtils", "parseHttpRequestResult exception " + e);
        } finally {
            // Also runs on both early returns, so the connection is closed on every path.
            if (connection != null) {
                connection.disconnect();
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {

                }
            }
        }
        return result;
    }

    private static String httpGet(String urlStr) {
        Logger.debug("InstallerUtils", urlStr + " uriGetRequest: " + urlStr);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            // Timeouts are in milliseconds: 5 seconds to connect and 20 seconds per read.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(20000);
            // openConnection does not connect; the request is made inside readResponse when it
            // asks for the response code.
            return readResponse(connection);
        } catch (IOException e) {
            // Reached mainly by a malformed url or a failed openConnection, since readResponse
            // catches its own IOExceptions.
            Logger.error("InstallerUtils", "uriGetRequest exception " + e);
            return null;
        }
    }

    public static String getDownloadPath(String url) {
        String path = null;
        if(!TextUtils.isEmpty(url)) {
            String downloadDir = DownloadStorage.getRootDir() + "/download/";
            // The name is the last segment with any query kept, e.g. ".../app.apk?v=2" gives
            // "app.apk?v=2"; split drops trailing empty strings, so "a/b/" gives "b", and a url of
            // only slashes gives an empty array and a null path.
            String[] paths = url.split("/");
            if(paths != null && paths.length > 0){
                path = downloadDir +paths[paths.length-1];
            }
        }
     return path;
    }
    public static String md5(File file)
    {
        String md5Str=null;
        // A path that is not a regular file, or a read failure, returns null.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = new byte[1024];
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            StringBuilder md5s = new StringBuilder();
            for (byte aByte : digest.digest()) {
                String tmp = Integer.toHexString(0xFF & aByte);
                // Pads each byte to two digits, e.g. 0x0a gives "a" and then "0a", so the result
                // is always 32 characters.
                while (tmp.length() < 2) {
                    tmp = "0" + tmp;
                }

                md5s.append(tmp);
            }
            md5Str=md5s.toString();
        }

        return md5Str;
    }
}
