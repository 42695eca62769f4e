/*
 * StringCallback whose onSuccess ignores the response, used where a reply is not needed; sdk is
 * only stored.
 */
package com.xy.adsdk;

import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

/**
 * 空callback
 */
public class NoopStringCallbackC extends StringCallback {

    public final AdSdkManager sdk;

    public NoopStringCallbackC(AdSdkManager sdk) {
        super();
        this.sdk = sdk;
    }

    @Override
    public void onSuccess(Response<String> response) {

    }
}
