package com.xy.adsdk.callback;

/**
 * Tells the caller whether SDK initialization finished or failed.
 */
public interface XYAInitCallBack {
    /**
     * 初始化成功回调
     */
    void onSuccess();
    
    /**
     * 初始化失败回调
     * @param errNo 错误码
     * @param errMsg 错误信息
     */
    void onFail(String errNo, String errMsg);
}
