// Stand-in for Google Play Billing Library's Purchase: one purchase made in the BillingClient stand-in.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime = System.currentTimeMillis();
    private boolean acknowledged = false;
    private String developerPayload = "";

    Purchase(String sku, String orderId, String purchaseToken) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    void acknowledge(String payload) {
        acknowledged = true;
        developerPayload = payload == null ? "" : payload;
    }

    /**
     * The JSON is rebuilt on each call, so it changes after acknowledgement, and the signature
     * with it; the real Purchase returns the unchanged JSON it was created from.
     */
    public String getOriginalJson() {
        try {
            return new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseTime", purchaseTime)
                    .put("purchaseState", 0).put("purchaseToken", purchaseToken)
                    .put("developerPayload", developerPayload).put("acknowledged", acknowledged).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** The stand-in store signs nothing: the signature is the data's hash in hex. */
    public String getSignature() {
        return Integer.toHexString(getOriginalJson().hashCode());
    }

    /**
     * Always PURCHASED here; the real Purchase reports PENDING for a purchase still awaiting
     * payment.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
