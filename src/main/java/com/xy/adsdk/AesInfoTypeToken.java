/*
 * Gson type token for an XYCommonResp wrapping XYAESinfo; it keeps the AdSdkManager it is given in
 * a public field.
 */
package com.xy.adsdk;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYAESinfo;
import com.xy.adsdk.data.XYCommonResp;

/**
 * 返回的基本结构体
 */
public class AesInfoTypeToken extends TypeToken<XYCommonResp<XYAESinfo>> {

	public final AdSdkManager sdk;

	public AesInfoTypeToken(AdSdkManager value) {
		this.sdk = value;
	}

}
