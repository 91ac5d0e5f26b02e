// Stand-in for the Adyen Checkout SDK's CheckoutSetupParameters (SDK token and return URL).
package com.adyen.checkout.ui;

public class CheckoutSetupParameters {
    private final String sdkToken;
    private final String returnUrl;

    CheckoutSetupParameters(String sdkToken, String returnUrl) {
        this.sdkToken = sdkToken;
        this.returnUrl = returnUrl;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
