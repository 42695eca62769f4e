/*
 * Stand-in for Huawei HMS Core (game service): the floating buoy, shown or hidden.
 */
package com.huawei.hms.jos.games.buoy;

import android.util.Log;

public class BuoyClient {
    public static boolean shown = false;

    public void showFloatWindow() {
        shown = true;
        Log.i("HMS", "buoy shown");
    }

    public void hideFloatWindow() {
        shown = false;
        Log.i("HMS", "buoy hidden");
    }
}
