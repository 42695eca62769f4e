/*
 * Process-wide settings held in public static mutable fields that any class may read or overwrite;
 * the login callback, for example, writes from. The defaults are empty strings, "0" for the pay
 * and login switches and the default amount, "android" for the platform, and true for auto-login.
 * The fields are neither synchronized nor validated.
 */
package com.xy.adsdk;

/**
 * user config info
 */
public class SdkConfig {

    /**
     * Empty until other code assigns it; nothing here checks that a value was set before use.
     */
    public static String appKey = "";
    /**
     * 开启支付
     */
    public static String payEnabled = "0";
    /**
     * 开启登录
     */
    public static String loginEnabled = "0";
    public static String gameId = "";
    public static String serverId = "";
    public static String channelId = "";
    /**
     * 默认金额
     */
    public static String defaultAmount = "0";
    public static String userToken = "";
    /***
     * 订单号*/
    public static String orderId = "";
    /***
     * 平台号*/
    public static String platform = "android";
    /*角色Id*/
    public static String roleId = "";
    /*角色名称*/
    public static String roleName = "";
    /*角色等级*/
    public static String roleLevel = "";
    /**自动登录**/
    public static boolean autoLoginEnabled = true;
    /**注册来源**/
    public static String from = "";
    /**sdk版本号*/
    public static String sdkVersion = "";
    /**包名*/
    public static String packageName = "";
    /**
     * Starts empty and is filled in by whatever code assigns it at runtime.
     */
    public static String deviceId = "";
    /**imei*/
    public static String imei = "";
}
