package com.alvinex.wzcq.huawei;

import android.app.Application;

import com.xy.adsdk.XYASDK;

/**
 * The app's Application: starts the ad SDK at application start, before MainActivity's init.
 */
public class GameApplication extends Application {

    /** 投放渠道ID */
    public static final String XY_CHANNEL_TREATMENT_ID = "YOUR_XY_CHANNEL_TREATMENT_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        XYASDK.initApplication(this, XY_CHANNEL_TREATMENT_ID, XYASDK.CHANNEL_TYPE_MGHW, getPackageName());
    }
}
