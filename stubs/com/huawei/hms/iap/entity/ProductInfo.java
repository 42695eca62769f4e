/*
 * Stand-in for Huawei HMS Core (in-app purchases): a product and its price in the smallest unit.
 */
package com.huawei.hms.iap.entity;

public class ProductInfo {
    private final String productId;
    private final long price;

    public ProductInfo(String productId, long price) {
        this.productId = productId;
        this.price = price;
    }
}
