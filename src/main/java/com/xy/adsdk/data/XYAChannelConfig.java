/*
 * Holds app id and app name pairs for several ad networks as public fields. Each check method
 * returns true only when both fields of its pair are non-empty, treating null and "" alike.
 */
package com.xy.adsdk.data;

import android.text.TextUtils;

/**
 * 渠道id配置类
 */
public class XYAChannelConfig {
    // 穿山甲
    public String tappname;
    public String tappid;

    // 百度
    public String baiduappid;
    public String baiduappname;

    // 搜搜小说
    public String baidusosoappid;
    public String baidusosoappname;

    // 广点通
    public String gdtPackage_id;
    public String gdtappname;
    public String gdtappid;

    // 快手
    public String kappname;
    public String kappid;

    // UC
    public String ucappname;
    public String ucappid;

    public boolean checkTouTiao() {
        return !TextUtils.isEmpty(tappid) && !TextUtils.isEmpty(tappname);
    }

    public boolean checkBaiDu() {
        return !TextUtils.isEmpty(baiduappid) && !TextUtils.isEmpty(baiduappname);
    }

    public boolean checkBaiDusoso() {
        return !TextUtils.isEmpty(baidusosoappid) && !TextUtils.isEmpty(baidusosoappname);
    }

    /**
     * Only gdtappid and gdtappname are tested; gdtPackage_id plays no part in this result.
     */
    public boolean checkGDT() {
        return !TextUtils.isEmpty(gdtappid) && !TextUtils.isEmpty(gdtappname);
    }

    public boolean checkKuaiShou() {
        return !TextUtils.isEmpty(kappid) && !TextUtils.isEmpty(kappname);
    }

    public boolean checkUC() {
        return !TextUtils.isEmpty(ucappid) && !TextUtils.isEmpty(ucappname);
    }
}
