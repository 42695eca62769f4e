/*
 * Gson-mapped flags and limits about sending channel logs. Every field, including the money
 * limits, is kept as a string, so callers must parse numbers themselves.
 */
package com.xy.adsdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 渠道类日志
 */
public class XYChannelLog {

    @SerializedName("is_send")
    public String is_send;

    /**
     * 回传状态
     */
    @SerializedName("send_status")
    public String send_status;

    /**
     * 单笔限制金额
     */
    @SerializedName("one_pay_money_limit")
    public String one_pay_money_limit;

    @SerializedName("total_pay_money_limit")
    public String total_pay_money_limit;

    /**
     * 金额类型
     */
    @SerializedName("money_type")
    public String money_type;
}
