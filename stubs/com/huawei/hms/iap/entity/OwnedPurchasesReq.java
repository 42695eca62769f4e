/*
 * Stand-in for Huawei HMS Core (in-app purchases). Only consumables are sold here.
 */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
