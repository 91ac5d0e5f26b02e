// Stand-in for the ONE store app's in-app purchase service (component
// com.skt.skaf.OA00018282/com.onestore.extern.iap.InAppPurchaseService) and its purchase screen.
// The app is not on this device; a test may install it (register the service for binding). Its
// store keeps the purchases the user made and has not consumed; the user cancels every purchase
// (responseCode 1) unless a test sets userPays.
package com.onestore.extern.iap;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.UUID;

public class InAppPurchaseService extends Service {
    public static final String PACKAGE = "com.skt.skaf.OA00018282";
    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;
    /** Purchases made and not consumed yet: purchase id to purchase data. */
    private static final Map<String, String> owned = new LinkedHashMap<String, String>();

    @Override
    public IBinder onBind(Intent intent) {
        return new Store();
    }

    public static class Store extends IInAppPurchaseService.Stub {
        public int isBillingSupported(int apiVersion, String packageName) {
            return apiVersion == 5 ? 0 : 3;
        }

        public Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName, String productType, String devPayload) {
            Intent purchase = new Intent().setComponent(new ComponentName(PACKAGE, PurchaseActivity.class.getName()))
                    .putExtra("packageName", packageName).putExtra("productId", productId).putExtra("developerPayload", devPayload);
            Bundle b = new Bundle();
            b.putInt("responseCode", 0);
            b.putParcelable("purchaseIntent", purchase);
            return b;
        }

        public Bundle consumePurchase(int apiVersion, String packageName, String purchaseId) {
            Bundle b = new Bundle();
            synchronized (owned) {
                b.putInt("responseCode", owned.remove(purchaseId) != null ? 0 : 8);
            }
            return b;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String productType, String continuationKey) {
            Bundle b = new Bundle();
            ArrayList<String> data = new ArrayList<String>(), signatures = new ArrayList<String>();
            synchronized (owned) {
                // Every unconsumed purchase is listed whatever the package and product type, all
                // on one page.
                for (String d : owned.values()) {
                    data.add(d);
                    // The signature is a hex hash of the data, not a key signature as ONE store
                    // gives.
                    signatures.add(Integer.toHexString(d.hashCode()));
                }
            }
            b.putInt("responseCode", 0);
            b.putStringArrayList("purchaseDetailList", data);
            b.putStringArrayList("purchaseSignatureList", signatures);
            b.putString("continuationKey", "");
            return b;
        }

        public Bundle getProductDetails(int apiVersion, String packageName, String productType, Bundle productsBundle) {
            Bundle b = new Bundle();
            b.putInt("responseCode", 0);
            // The request list is echoed back as the details, with no store product data.
            b.putStringArrayList("productDetailList", productsBundle.getStringArrayList("productDetailList"));
            return b;
        }
    }

    /** The ONE store purchase screen: answers RESULT_OK with responseCode 0 (paid) or 1 (user cancelled). */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent in = getIntent(), out = new Intent();
            System.out.println("[ONE store] purchase of " + in.getStringExtra("productId") + (userPays ? ": paid" : ": user cancelled"));
            // No purchase screen is shown; userPays decides the answer at once.
            if (userPays) {
                try {
                    String id = UUID.randomUUID().toString();
                    String data = new JSONObject().put("orderId", "ONE" + Math.abs(id.hashCode())).put("packageName", in.getStringExtra("packageName"))
                            .put("productId", in.getStringExtra("productId")).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseId", id).put("developerPayload", in.getStringExtra("developerPayload"))
                            .put("purchaseState", 0).toString();
                    synchronized (owned) {
                        owned.put(id, data);
                    }
                    out.putExtra("responseCode", 0).putExtra("purchaseData", data).putExtra("purchaseSignature", Integer.toHexString(data.hashCode()));
                } catch (Exception e) {
                    out.putExtra("responseCode", 6);
                }
            } else {
                out.putExtra("responseCode", 1);
            }
            setResult(RESULT_OK, out);
            finish();
        }
    }
}
