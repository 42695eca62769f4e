/*
 * Keeps one lazily created instance that starts Huawei's game-service client for an activity and
 * asks the app store whether a newer version exists. hasInit only turns true after init has run
 * with an activity, and checkUpdate just logs the status the store reports.
 */
package com.alvinex.wzcq.huawei;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

/**
 * Huawei's game service for the whole app: initialised once (hasInit), and the store's update
 * check.
 */
public class HwInstance {
    public static final String TAG = "HwInstance";
    private static HwInstance instance;
    public boolean hasInit = false;

    public static synchronized HwInstance getInstance() {
        if (instance == null) {
            instance = new HwInstance();
        }
        return instance;
    }

    public void init(Activity activity) {
        JosApps.getJosAppsClient(activity).init();
        hasInit = true;
    }

    public void checkUpdate(Activity activity) {
        JosApps.getAppUpdateClient(activity).checkAppUpdate(activity, new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent intent) {
                // A -1 in the log means the intent carried no status extra, since -1 is the
                // default passed here.
                Log.i(TAG, "checkUpdate status : " + intent.getIntExtra(AppUpdateClient.STATUS, -1));
            }
        });
    }
}
