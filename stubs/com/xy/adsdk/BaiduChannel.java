/*
 * Stand-in for the Baidu ad channel SDK: records and logs each event it is given.
 */
package com.xy.adsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BaiduChannel {

    /** Each event given, in order: "register <userId>" or "purchase <orderId> <amount>". */
    public static final List<String> events = new ArrayList<>();

    public static void logRegister(String userId) {
        events.add("register " + userId);
        Log.i("BaiduChannel", "register " + userId);
    }

    public static void logPurchase(String orderId, String amount, String desc) {
        events.add("purchase " + orderId + " " + amount);
        Log.i("BaiduChannel", "purchase " + orderId + " " + amount + " " + desc);
    }
}
