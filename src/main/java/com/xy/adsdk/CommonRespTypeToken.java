/*
 * Gson type token for the raw XYCommonResp with no result type, and it stores an AdSdkManager.
 */
package com.xy.adsdk;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYCommonResp;

/**
 * 返回的基本结构体
 */
public class CommonRespTypeToken extends TypeToken<XYCommonResp> {

	public final AdSdkManager sdk;

	public CommonRespTypeToken(AdSdkManager value) {
		this.sdk = value;

	}

}
