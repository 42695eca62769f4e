/*
 * Stand-in for Huawei HMS Core (hmf tasks).
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
