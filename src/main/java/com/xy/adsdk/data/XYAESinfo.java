/*
 * Gson-mapped pair of strings under JSON keys t and o.
 */
package com.xy.adsdk.data;

import com.google.gson.annotations.SerializedName;

public class XYAESinfo {
    @SerializedName("t")
    public String t;
    @SerializedName("o")
    public String o;
}
