/*
 * Builds the request body for signed calls. SDK config values and caller parameters are joined
 * into one key=value string, which is encrypted with the current time as salt. Only two parameters
 * leave the method: the timestamp t and the encoded ciphertext o. Every plain value travels inside
 * o.
 */
package com.xy.adsdk;

import com.ys.soul.model.HttpParams;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求签名工具
 */
public class RequestSigner {

    /**
     * 构建带签名的网络请求参数
     * @param apiParams 业务参数
     * @return 签名后的请求参数
     */
    public static HttpParams buildSignedParams(Map<String, String> apiParams) {
        HttpParams params = new HttpParams();
        // Fixed entries come from SdkConfig under the keys shown; gameid and qid both take
        // defaultAmount.
        Map<String,String> sigParams = new HashMap<>();
        //oaid
        sigParams.put("oaid", SdkConfig.appKey);
        //appid
        sigParams.put("appid", SdkConfig.payEnabled);
        //aid
        sigParams.put("aid", SdkConfig.loginEnabled);
        //package
        sigParams.put("package",SdkConfig.gameId);
        //version
        sigParams.put("version", SdkConfig.serverId);
        //equip
        sigParams.put("equip", SdkConfig.channelId);
        sigParams.put("gameid", SdkConfig.defaultAmount);
        //model
        sigParams.put("model", SdkConfig.userToken);
        //osversion
        sigParams.put("osVersion", SdkConfig.orderId);
        //etype
        sigParams.put("etype", SdkConfig.platform);
        //pv
        sigParams.put("packageVersion", SdkConfig.roleId);
        // qid
        sigParams.put("qid", SdkConfig.defaultAmount);
        // is_simulator
        sigParams.put("is_simulator", SdkConfig.roleLevel);
        // huawei_callback
        sigParams.put("huawei_callback", SdkConfig.sdkVersion);
        // huawei_appid
        sigParams.put("huawei_appid", SdkConfig.packageName);
        // huawei_ext
        sigParams.put("huawei_ext", SdkConfig.deviceId);
        // pf_channleId
        sigParams.put("pf_channleId", SdkConfig.imei);
        // business params
        if (apiParams!=null && apiParams.size()>0){
            // Caller parameters are added last, so a business key equal to a fixed key replaces
            // the fixed value.
            sigParams.putAll(apiParams);
        }
        // HashMap order is unspecified, so pair order varies, and every pair is prefixed with &.
        // For example, {a=1, b=2} may give "&a=1&b=2" or "&b=2&a=1", always with a leading &.
        StringBuilder po = new StringBuilder();
        for (Map.Entry<String, String> entry : sigParams.entrySet()) {
            String key = entry.getKey();
            String values = entry.getValue();
            po.append("&");
            po.append(key);
            po.append("=");
            po.append(values);
        }
        XyLog.error(po.toString());
        // Unix time in whole seconds serves both as salt and as the t parameter, so the same salt
        // value is sent alongside the ciphertext.
        long t = System.currentTimeMillis() / 1000;
        String salt = String.valueOf(t);
        String o = "";
        // 加密
        String argStr = po.toString();
        try {
            // The ciphertext is URL-encoded as UTF-8; if encryption or encoding throws, o stays
            // empty and the params are still returned.
            o = URLEncoder.encode(AesUtil.encrypt(argStr, "YOUR_ENCRYPTION_KEY", salt), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("t", salt);
        params.put("o", o);
        return params;
    }
}
