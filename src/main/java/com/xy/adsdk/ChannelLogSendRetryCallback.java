/*
 * Handles the reply to a repeated registration log request. Its logic matches the first
 * registration callback: parse the body as XYCommonResp of XYChannelLog, then, only when errNo is
 * "0" and result.is_send is "1", pass the stored userId to each ad-channel registration hook.
 * Exceptions are printed and not rethrown.
 */
package com.xy.adsdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYChannelLog;
import com.xy.adsdk.data.XYCommonResp;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * 游戏注册jsonCallback
 */
public class ChannelLogSendRetryCallback extends JsonCallback<XYCommonResp<XYChannelLog>> {

    public final AdSdkManager sdk;
    public final String userId;

    public ChannelLogSendRetryCallback(AdSdkManager sdk, TypeToken type, String userId) {
        super(type);
        this.sdk = sdk;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Response<XYCommonResp<XYChannelLog>> response) {
        try {
            if (TextUtils.equals(response.body().errNo, "0")) {
                if (TextUtils.equals(response.body().result.is_send, "1")) {
                    // The hooks run in a fixed order, so an exception in one skips the rest and
                    // lands in the catch below.
                    ToutiaoSdk.onRegister(userId);
                    UcSdk.onRegister(userId);                              // UC注册
                    KuaishouChannel.onRegister(userId);	  		        // 快手注册
                    BaiduChannel.logRegister(userId);                      //百度发送注册
                    GdtChannel.logRegister(userId);                        //广点通发送注册
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
