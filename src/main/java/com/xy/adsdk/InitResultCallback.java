/*
 * Turns the init request's result into calls on the init callback registered with the manager. It
 * reports success only when the parsed body's isSuccess() is true. Otherwise it reports failure
 * with code "-1" if the server answered, or "-2" if the request itself errored. Each branch reads
 * the callback again and does nothing if none is registered.
 */
package com.xy.adsdk;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYCommonResp;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * 初始化jsonCallback
 */
public class InitResultCallback extends JsonCallback<XYCommonResp> {

    public final AdSdkManager sdk;

    public InitResultCallback(AdSdkManager sdk, TypeToken type) {
        super(type);
        this.sdk = sdk;
    }

    @Override
    public void onError(Response<XYCommonResp> response) {
        if (AdSdkManager.getInitCallback(sdk) != null) {
            AdSdkManager.getInitCallback(sdk).onFail("-2", "初始化失败");
        }
    }

    /**
     * A null body would throw here, because nothing guards response.body() and nothing catches the
     * exception.
     */
    @Override
    public void onSuccess(Response<XYCommonResp> response) {
        if (response.body().isSuccess()) {
            if (AdSdkManager.getInitCallback(sdk) != null) {
                AdSdkManager.getInitCallback(sdk).onSuccess();
            }
        } else {
            if (AdSdkManager.getInitCallback(sdk) != null) {
                AdSdkManager.getInitCallback(sdk).onFail("-1", "初始化失败");
            }
        }
    }
}
