// Stand-in for the Adyen Checkout SDK's StartPaymentParameters (the payment session to pay).
package com.adyen.checkout.core;

public class StartPaymentParameters {
    final String paymentSession;

    public StartPaymentParameters(String paymentSession) {
        this.paymentSession = paymentSession;
    }
}
