/*
 * Stand-in for Huawei HMS Core (in-app purchases): one purchase, read from its JSON. The price is
 * in the smallest unit; purchaseState 0 is purchased, consumptionState 0 is not yet consumed.
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getOrderID() {
        return json.optString("orderId");
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public int getConsumptionState() {
        return json.optInt("consumptionState", -1);
    }
}
