/*
 * Stand-in for Huawei HMS Core (in-app purchases): reads the return code a store page answered.
 */
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapClient;

public class IapClientHelper {
    public static int parseRespCodeFromIntent(Intent intent) {
        return intent.getIntExtra(IapClient.EXTRA_RETURN_CODE, IapClient.ORDER_STATE_CANCEL);
    }
}
