/*
 * Stand-in for Huawei HMS Core (in-app purchases). It answers UNPAID: the purchase page's answer
 * is "cancelled by the user" (60000) and nothing is bought. Only code among the tests sets paid;
 * then the page answers 0 with the purchase's data and signature, and the purchase stays owned
 * until consumeOwnedPurchase consumes it. Every product costs PRICE in the smallest unit.
 */
package com.huawei.hms.iap;

import android.content.Intent;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    /** Unpaid unless a test sets it. */
    public static boolean paid = false;
    /** Owned, not yet consumed purchases: purchase token to purchase data. */
    public static final Map<String, String> owned = new LinkedHashMap<>();

    public static final long PRICE = 600;
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";

    public interface PriceType {
        int IN_APP_CONSUMABLE = 0;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.success(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId, PRICE));
        }
        return Task.success(new ProductInfoResult(products));
    }

    /** The result's resolution is the purchase page; the Intent carries the page's answer. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent page = new Intent("com.huawei.hms.iap.PURCHASE");
        if (!paid) {
            page.putExtra(EXTRA_RETURN_CODE, ORDER_STATE_CANCEL);
            return Task.success(new PurchaseIntentResult(new Status(0, page)));
        }
        String token = UUID.randomUUID().toString();
        String data;
        try {
            data = new JSONObject().put("orderId", UUID.randomUUID().toString()).put("productId", req.getProductId())
                    .put("price", PRICE).put("developerPayload", req.getDeveloperPayload()).put("purchaseToken", token)
                    .put("purchaseState", 0).put("consumptionState", 0).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (owned) {
            owned.put(token, data);
        }
        page.putExtra(EXTRA_RETURN_CODE, 0).putExtra(EXTRA_DATA, data).putExtra(EXTRA_SIGNATURE, sign(data));
        return Task.success(new PurchaseIntentResult(new Status(0, page)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, ORDER_STATE_CANCEL),
                data.getStringExtra(EXTRA_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> dataList = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (owned) {
            for (String data : owned.values()) {
                dataList.add(data);
                signatures.add(sign(data));
            }
        }
        return Task.success(new OwnedPurchasesResult(dataList, signatures));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (owned) {
            if (owned.remove(req.getPurchaseToken()) == null) {
                return Task.failure(new IapApiException(new Status(ORDER_PRODUCT_NOT_OWNED)));
            }
        }
        return Task.success(new ConsumeOwnedPurchaseResult());
    }

    /** The store's signature of purchase data: Base64 of its SHA-256 digest. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
