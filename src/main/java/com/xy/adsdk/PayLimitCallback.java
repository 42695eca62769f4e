/*
 * Decides whether a purchase is forwarded to the ad channels, based on the limits the server
 * returns. It applies three gates in order: a per-payment limit, a total-limit flag, and the errNo
 * and is_send checks. Only when all three pass does it call each channel's purchase hook with the
 * stored productId, amount and extra. Each gate has its own try block, so a parse failure or null
 * in one gate is printed and the next gate is still evaluated.
 */
package com.xy.adsdk;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.xy.adsdk.data.XYChannelLog;
import com.xy.adsdk.data.XYCommonResp;
import com.ys.soul.callback.JsonCallback;
import com.ys.soul.model.Response;

/**
 * 游戏充值jsonCallback
 */
public class PayLimitCallback extends JsonCallback<XYCommonResp<XYChannelLog>> {

    public final AdSdkManager sdk;
    public final String amount;
    public final String productId;
    public final String extra;

    public PayLimitCallback(AdSdkManager sdk, TypeToken type, String amount, String productId, String extra) {
        super(type);
        this.sdk = sdk;
        this.amount = amount;
        this.productId = productId;
        this.extra = extra;
    }

    @Override
    public void onSuccess(Response<XYCommonResp<XYChannelLog>> response) {
        // If amount is not numeric, the payment counts as 1.0 for the limit check, while the
        // channels still receive the original string.
        double payAmount = 1.0;
        try {
            payAmount = Double.parseDouble(amount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A value of 0, whether from the server or from a failed parse, disables the per-payment
        // limit.
        double oneMoneyLimit = 0;                // 单次支付限制
        try {
            oneMoneyLimit = Double.parseDouble(response.body().result.one_pay_money_limit);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (oneMoneyLimit > 0) {
            // The bound is inclusive: with one_pay_money_limit "100", an amount of "100" is
            // dropped, while "99.5" goes on to the next check.
            if (payAmount >= oneMoneyLimit) {
                XyLog.debug("充值金额 大于等于 限制金额");
                return;
            }
        }

        try {
            // Any value other than "0", including null, stops the report. If result itself is
            // null, the exception is caught here and execution continues.
            if(!TextUtils.equals("0", response.body().result.total_pay_money_limit)) {
                XyLog.debug("充值总金额 大于 限制金额");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (TextUtils.equals(response.body().errNo, "0")) {
                if (TextUtils.equals(response.body().result.is_send, "1")) {
                    boolean isFree = false;                                  // 是否免费
                    // A money_type that is empty, null or "0" marks the purchase as free. Only the
                    // Toutiao and Kuaishou hooks receive this flag.
                    if (TextUtils.isEmpty(response.body().result.money_type) || TextUtils.equals("0", response.body().result.money_type)) {
                        isFree = true;
                    }
                    // 调用渠道充值SDK
                    ToutiaoSdk.onPurchase(productId, amount, extra, isFree);  // 头条支付
                    KuaishouChannel.onPay(productId, amount, extra, isFree);  // 快手支付
                    UcSdk.onPay(productId, amount, extra);                    // UC支付
                    BaiduChannel.logPurchase(productId, amount, extra);       // 百度支付
                    GdtChannel.logPurchase(productId, amount, extra);         // 广点通支付
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
