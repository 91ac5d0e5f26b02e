// Stand-in for the Adyen Checkout SDK's PaymentResult.
package com.adyen.checkout.core;

public class PaymentResult {
    private final String resultCode;

    PaymentResult(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultCode() {
        return resultCode;
    }
}
