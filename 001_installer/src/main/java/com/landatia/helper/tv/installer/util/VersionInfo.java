/*
 * Holds the update details that UpdateHelper parses from the version_info object.
 */
package com.landatia.helper.tv.installer.util;

public final class VersionInfo {

    public String url;
    public String md5sum;
    public int versionCode;
    public String versionName;
}
