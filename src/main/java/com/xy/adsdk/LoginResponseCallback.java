/*
 * Processes the login reply. It decrypts the AES payload, stores the user id and the registration
 * source in shared static fields, then sends either a register or a login log through the manager.
 * A failure at any step, whether decryption, JSON parsing or a null body, is printed and ends the
 * handler silently.
 */
package com.xy.adsdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYAESinfo;
import com.xy.adsdk.data.XYCommonResp;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

import org.json.JSONObject;

/**
 * 登录jsonCallback
 */
public class LoginResponseCallback extends JsonCallback<XYCommonResp<XYAESinfo>> {

    public final AdSdkManager sdk;

    public LoginResponseCallback(AdSdkManager sdk, TypeToken type) {
        super(type);
        this.sdk = sdk;
    }

    @Override
    public void onError(Response<XYCommonResp<XYAESinfo>> response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Response<XYCommonResp<XYAESinfo>> response) {
        try {
            if (response.body().isSuccess()) {
                final XYAESinfo aesInfo = response.body().result;
                final String iv = aesInfo.t;
                // The reply carries the ciphertext in o and the IV in t, and both are passed with
                // the fixed key to AesUtil.decrypt.
                final String originalData = AesUtil.decrypt(aesInfo.o, "YOUR_AES_KEY", iv);
                JSONObject json = new JSONObject(originalData);    // network data
                // optString returns "" for a missing key, so userId and from become empty strings
                // rather than null.
                AdSdkManager.userId = json.optString("xyuid");
                SdkConfig.from = json.optString("from");
                final String isreg = json.optString("isreg");  // 1 注册，其他为登录
                XyLog.debug("login onSuccess " + "XYAConfig.from:" + SdkConfig.from + "||" + "xyUid:" + AdSdkManager.userId);
                // With no registration source, neither log is sent, although userId has already
                // been overwritten.
                if (TextUtils.isEmpty(SdkConfig.from)) {
                    return;
                }
                // Only the exact string "1" counts as a registration; any other value, including
                // empty, is logged as a login.
                if (!TextUtils.isEmpty(isreg) && TextUtils.equals("1", isreg)) {
                    // 注册
                    AdSdkManager.sendRegisterFor(sdk, AdSdkManager.userId);
                } else {
                    // 登录
                    AdSdkManager.sendLoginLogFor(sdk, AdSdkManager.userId);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
