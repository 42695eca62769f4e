/*
 * Generic Gson envelope holding an error code, a message and a typed result payload.
 */
package com.xy.adsdk.data;

import com.google.gson.annotations.SerializedName;

/**
 * 请求消息实体
 */
public class XYCommonResp<T> {
    /**
     * 错误码，"0" 表示请求成功
     */
    @SerializedName("errno")
    public String errNo;

    /**
     * 消息描述
     */
    @SerializedName("msg")
    public String msg;

    /**
     * 请求实体数据
     */
    @SerializedName("result")
    public T result;

    /**
     * Compares errNo to "0" exactly, and throws NullPointerException when the response lacked an
     * errno field.
     */
    public boolean isSuccess(){
        return errNo.equals("0");
    }


}
