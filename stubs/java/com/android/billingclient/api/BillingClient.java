// Stand-in for Google Play Billing Library's BillingClient (com.android.billingclient:billing, 2.x API).
// A plain local store: setup succeeds, product queries answer the requested skus, and the user
// cancels every purchase (USER_CANCELED) unless a test sets userPays. Answers arrive on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    private static final int ITEM_NOT_OWNED = 8;

    /** Purchases the user owns and has not consumed yet (the store's own record). */
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called; the real client
     * binds to the Play Store service and can fail or drop.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Every requested sku is answered with an empty price, whether or not it exists; the real
     * query returns only products set up in the Play Console.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, ""));
        }
        handler.post(new Runnable() {
            public void run() {
                l.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails sku = params.skuDetails;
        System.out.println("[BillingClient] purchase flow for " + sku.getSku() + (userPays ? ": paid" : ": user cancelled"));
        handler.post(new Runnable() {
            public void run() {
                if (userPays) {
                    Purchase p = new Purchase(sku.getSku(), "GPA." + UUID.randomUUID(), UUID.randomUUID().toString());
                    synchronized (owned) {
                        owned.add(p);
                    }
                    List<Purchase> list = new ArrayList<Purchase>();
                    list.add(p);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), list);
                } else {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final Purchase p = find(params.purchaseToken);
        if (p != null) {
            p.acknowledge(params.developerPayload);
        }
        handler.post(new Runnable() {
            public void run() {
                l.onAcknowledgePurchaseResponse(new BillingResult(p != null ? BillingResponseCode.OK : ITEM_NOT_OWNED));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final Purchase p = find(params.purchaseToken);
        if (p != null) {
            synchronized (owned) {
                owned.remove(p);
            }
        }
        handler.post(new Runnable() {
            public void run() {
                l.onConsumeResponse(new BillingResult(p != null ? BillingResponseCode.OK : ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    /**
     * The sku type is ignored and every owned purchase is returned; the real client lists only
     * purchases of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(BillingResponseCode.OK, new ArrayList<Purchase>(owned));
        }
    }

    private static Purchase find(String token) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    return p;
                }
            }
        }
        return null;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This build never fails, while the real Billing Library 2.x build throws
         * IllegalArgumentException when no listener is set or enablePendingPurchases was not
         * called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int OK = 0;
    }
}
