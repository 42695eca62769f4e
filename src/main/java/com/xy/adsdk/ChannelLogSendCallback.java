/*
 * Handles the JSON reply to a registration log request. It passes the type token to JsonCallback
 * so the body is parsed as XYCommonResp of XYChannelLog. Only when errNo is "0" and result.is_send
 * is "1" does it forward the stored userId to the five ad-channel registration hooks. The sdk
 * field is stored but not read here. Any exception, such as a null body or result, is printed and
 * swallowed, so a failure never reaches the caller.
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
public class ChannelLogSendCallback extends JsonCallback<XYCommonResp<XYChannelLog>> {

    public final AdSdkManager sdk;
    public final String userId;

    public ChannelLogSendCallback(AdSdkManager sdk, TypeToken type, String userId) {
        super(type);
        this.sdk = sdk;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Response<XYCommonResp<XYChannelLog>> response) {
        try {
            // TextUtils.equals treats null as unequal, so a missing errNo or is_send just skips
            // the hooks instead of throwing.
            if (TextUtils.equals(response.body().errNo, "0")) {
                if (TextUtils.equals(response.body().result.is_send, "1")) {
                    // Each channel receives the same userId in a fixed order; if one call throws,
                    // the later channels are skipped.
                    ToutiaoSdk.onRegister(userId);
                    UcSdk.onRegister(userId);                              // UC注册
                    KuaishouChannel.onRegister(userId);    // 快手注册
                    BaiduChannel.logRegister(userId);                      //百度发送注册
                    GdtChannel.logRegister(userId);                        //广点通发送注册
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
