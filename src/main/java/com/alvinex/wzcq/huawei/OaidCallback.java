package com.alvinex.wzcq.huawei;

/**
 * The answer of MainActivity.getOaid: the device's advertising id, or why there is none.
 */
public interface OaidCallback {
    void onSuccess(String oaid, boolean isOaidTrackLimited);

    void onFail(String msg);
}
