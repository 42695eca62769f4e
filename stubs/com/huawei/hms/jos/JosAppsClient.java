/*
 * Stand-in for Huawei HMS Core (game service): initialises the service for the game.
 */
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    public static boolean initialised = false;

    public void init() {
        initialised = true;
        Log.i("HMS", "game service initialised");
    }
}
