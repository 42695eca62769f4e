/*
 * Stand-in for the UC ad channel SDK: records and logs each event it is given.
 */
package com.xy.adsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UcSdk {

    /** Each event given, in order: "register <userId>" or "purchase <orderId> <amount>". */
    public static final List<String> events = new ArrayList<>();

    public static void onRegister(String userId) {
        events.add("register " + userId);
        Log.i("UcSdk", "register " + userId);
    }

    public static void onPay(String orderId, String amount, String desc) {
        events.add("purchase " + orderId + " " + amount);
        Log.i("UcSdk", "purchase " + orderId + " " + amount + " " + desc);
    }
}
