/*
 * Sets up the AdBrix SDK once at application start and then forwards in-app purchases to it.
 * initApplication reads an enable flag and two keys from the app's manifest metadata. Only when
 * the flag is on, isKRPublishment() returns true and both keys are non-empty does it initialize
 * the SDK, register the SDK's activity lifecycle callbacks and mark the singleton ready.
 * trackEventPurchase checks both the flag and the ready state, so it sends nothing unless
 * initApplication completed that path first.
 */
package com.norlavex.support.igaw;

import android.app.Application;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.igaworks.v2.abxExtensionApi.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.igaworks.v2.core.application.AbxActivityHelper;
import com.igaworks.v2.core.application.AbxActivityLifecycleCallbacks;

import java.util.ArrayList;

public class IgawHelper {
    private static final int RESULT_INIT_IGAW_SUCCESS = 0;

    private static final int RESULT_INIT_IGAW_WITHOUT_APP_KEY = 1;

    private static final int RESULT_INIT_IGAW_WITHOUT_HASH_KEY = 2;

    private static final int RESULT_INIT_IGAW_WITHOUT_ABLE = 3;

    private static IgawHelper instance = null;

    private IgawHelper() {

    }

    private boolean isEnable = false;

    private boolean checkState = false;

    /**
     * Lazily creates the single shared instance; it is synchronized so concurrent first calls
     * cannot build two copies with separate flags.
     */
    public static synchronized IgawHelper getInstance() {
        if (instance == null) {
            instance = new IgawHelper();
        }
        return instance;
    }

    public void initApplication(Application application) {
        // The flag is stored before any other check, so isEnable can be true while checkState
        // stays false when the region check fails or a key is missing.
        isEnable = AppUtil.getAppMeta(application).getBoolean("igaw_enable", false);

        if (isEnable && EglsBase.isKRPublishment()) {
            String appKey = AppUtil.getAppMeta(application).getString("AdBrixRmAppKey", "");
            String hashKey = AppUtil.getAppMeta(application).getString("AdBrixRmSecretKey", "");

            // An empty key returns before SDK setup, leaving checkState false so that later
            // purchase events are silently dropped.
            if (FormatUtil.isEmpty(appKey)) {
                return;
            }

            if (FormatUtil.isEmpty(hashKey)) {
                return;
            }

            AbxActivityHelper.initializeSdk(application, appKey, hashKey);
            application.registerActivityLifecycleCallbacks(new AbxActivityLifecycleCallbacks());

            // Set only after both SDK calls return, and this is what isReady reports.
            checkState = true;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    public void trackEventPurchase(String price, String paymentId, String productId, String productName) {
        if (!isEnable) {
            return;
        }

        if (!isReady()) {
            return;
        }

        LogUtil.debug("IgawHelper -> trackEventPurchase(" + price + "," + paymentId + "," + productId + "," + productName + ")");
        EglsWatcher.getInstance().appendText("IgawHelper -> trackEventPurchase(" + price + "," + paymentId + "," + productId + "," + productName + ")");

        try {
            // Category Model
            AdBrixRm.CommerceCategoriesModel productCategoryModel = new AdBrixRm.CommerceCategoriesModel().setCategory("iap");

            // Attribute Model
            AdBrixRm.AttrModel productAttributeModel = new AdBrixRm.AttrModel().setAttrs("type", "normal");

            AdBrixRm.AttrModel orderAttributeModel = new AdBrixRm.AttrModel().setAttrs("quantity", 1L);
            AdBrixRm.CommonProperties.Purchase purchaseAttribute = new AdBrixRm.CommonProperties.Purchase().setAttrModel(orderAttributeModel);

            // The price string is parsed here, so "1200" becomes 1200.0, while a null or
            // non-numeric value throws and the catch below drops the event.
            AdBrixRm.CommerceProductModel firstProduct = new AdBrixRm.CommerceProductModel()
                    .setProductID(productId)
                    .setProductName(productName)
                    .setPrice(Double.parseDouble(price))
                    .setQuantity(1)
                    .setDiscount(0.0)
                    .setCurrency(AdBrixRm.Currency.KR_KRW)
                    .setCategory(productCategoryModel)
                    .setAttrModel(productAttributeModel);

            ArrayList<AdBrixRm.CommerceProductModel> productArrayList = new ArrayList<>();
            productArrayList.add(firstProduct);

            // paymentId and the single-item list are sent with the two zero amounts and the fixed
            // mobile payment method.
            AbxCommon.purchase(paymentId, productArrayList, 0.0, 0.0, AdBrixRm.CommercePaymentMethod.MobilePayment, purchaseAttribute);
        } catch (Exception e) {
            // Failures are only printed, and the caller gets no result.
            e.printStackTrace();
        }
    }
}
