package com.xy.adsdk.callback;

/**
 * 手动更新回调
 */
public interface XYAUpdateCallback {
    /**
     * @param code 回调状态
     * @param progress 进度
     * @param filePath 文件路径
     */
    void onResult(int code, int progress, String filePath);
}
