/*
 * Gson type token for XYCommonResp of XYChannelLog; it keeps the given AdSdkManager in a public
 * field.
 */
package com.xy.adsdk;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYChannelLog;
import com.xy.adsdk.data.XYCommonResp;

/**
 * 返回的基本结构体
 */
public class ChannelLogTypeToken extends TypeToken<XYCommonResp<XYChannelLog>> {

	public final AdSdkManager sdk;

	public ChannelLogTypeToken(AdSdkManager value) {
		this.sdk = value;
	}
}
