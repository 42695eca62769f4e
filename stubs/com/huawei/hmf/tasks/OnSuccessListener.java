/*
 * Stand-in for Huawei HMS Core (hmf tasks).
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
