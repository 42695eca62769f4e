/*
 * Stand-in for Huawei HMS Core (app update): the store here holds no newer version, so the check
 * answers, on the main thread, status NO_UPGRADE_INFO.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    public static final String STATUS = "status";
    public static final int NO_UPGRADE_INFO = 3;

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callback) {
        final Intent answer = new Intent().putExtra(STATUS, NO_UPGRADE_INFO);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUpdateInfo(answer);
            }
        });
    }
}
