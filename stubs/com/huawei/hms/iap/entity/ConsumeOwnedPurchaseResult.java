/*
 * Stand-in for Huawei HMS Core (in-app purchases): the result of a call that succeeded.
 */
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
