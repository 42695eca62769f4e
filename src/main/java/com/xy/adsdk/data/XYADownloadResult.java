/*
 * Gson-mapped record of a download link with its integer version code and version name.
 */
package com.xy.adsdk.data;

import com.google.gson.annotations.SerializedName;

public class XYADownloadResult {

    @SerializedName("download")
    public String download;
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionName")
    public String versionName;
}
