/*
 * Stand-in for the Kuaishou ad channel SDK: records and logs each event it is given.
 */
package com.xy.adsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class KuaishouChannel {

    /** Each event given, in order: "register <userId>" or "purchase <orderId> <amount>". */
    public static final List<String> events = new ArrayList<>();

    public static void onRegister(String userId) {
        events.add("register " + userId);
        Log.i("KuaishouChannel", "register " + userId);
    }

    public static void onPay(String orderId, String amount, String desc, boolean isFree) {
        events.add("purchase " + orderId + " " + amount);
        Log.i("KuaishouChannel", "purchase " + orderId + " " + amount + " " + desc + " free=" + isFree);
    }
}
