/*
 * Response callback whose success handler ignores the response entirely.
 */
package com.xy.adsdk;

import com.ys.soul.callback.StringCallback;
import com.ys.soul.model.Response;

/**
 * 丢弃不需要的回调
 */
public final class DiscardCallbackOne extends StringCallback {

    @Override
    public void onSuccess(Response<String> response) {
    }

}
