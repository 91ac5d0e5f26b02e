// Stand-in for the AppsFlyer SDK's AppsFlyerInAppPurchaseValidatorListener.
package com.appsflyer;

public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
