/*
 * Gson type token for XYCommonResp of XYChannelLog, declared the same way as ChannelLogTypeToken,
 * and it stores an AdSdkManager.
 */
package com.xy.adsdk;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYChannelLog;
import com.xy.adsdk.data.XYCommonResp;

/**
 * 返回的基本结构体
 */
public class ChannelLogTypeTokenV2 extends TypeToken<XYCommonResp<XYChannelLog>> {

	public final AdSdkManager sdk;

	public ChannelLogTypeTokenV2(AdSdkManager value) {
		this.sdk = value;
	}

}
