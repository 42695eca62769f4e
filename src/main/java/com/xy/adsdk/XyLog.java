/*
 * Writes the SDK's debug and error messages to the Android log under one shared tag.
 */
package com.xy.adsdk;

import android.util.Log;

/**
 * SDK 日志
 */
public class XyLog {

    public static final String TAG = "XYASDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
