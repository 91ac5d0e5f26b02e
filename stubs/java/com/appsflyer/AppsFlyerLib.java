// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps everything it is given, in order, and prints
// it. There is no attribution server, so the conversion listener hears that no data was found;
// a purchase is validated when it carries a signature and data.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    /** Everything AppsFlyer was given, in order. */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    private static AppsFlyerLib instance;

    private AppsFlyerConversionListener conversionListener;
    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    private static void keep(String s) {
        tracked.add(s);
        System.out.println("[AppsFlyer] " + s);
    }

    public void setDebugLog(boolean enabled) {
        keep("setDebugLog " + enabled);
    }

    public void setCollectIMEI(boolean enabled) {
        keep("setCollectIMEI " + enabled);
    }

    public void setCollectAndroidID(boolean enabled) {
        keep("setCollectAndroidID " + enabled);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        keep("setMinTimeBetweenSessions " + seconds);
    }

    public void setCustomerUserId(String id) {
        keep("setCustomerUserId " + id);
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        keep("init " + devKey);
        conversionListener = listener;
        return this;
    }

    /**
     * With a conversion listener, this always reports failure at once and never loads data; the
     * real SDK fetches conversion data from AppsFlyer's servers and calls
     * onInstallConversionDataLoaded when it is found.
     */
    public void startTracking(Application application, String devKey) {
        keep("startTracking " + devKey);
        if (conversionListener != null) {
            conversionListener.onInstallConversionFailure("no attribution data");
        }
    }

    public void sendDeepLinkData(Activity activity) {
        keep("sendDeepLinkData");
    }

    /**
     * The public key is ignored and any non-empty signature and data pass; the real SDK has the
     * purchase verified remotely before it calls the validator listener back.
     */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, Map<String, String> additionalParameters) {
        keep("validateAndTrackInAppPurchase " + price + " " + currency + " " + additionalParameters);
        if (validatorListener != null) {
            if (signature != null && signature.length() > 0 && purchaseData != null && purchaseData.length() > 0) {
                validatorListener.onValidateInApp();
            } else {
                validatorListener.onValidateInAppFailure("missing signature or data");
            }
        }
    }

    public void sendPushNotificationData(Activity activity) {
        keep("sendPushNotificationData");
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        keep("trackEvent " + eventName + " " + eventValues);
    }
}
