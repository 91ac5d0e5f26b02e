// Stand-in for the Adyen Checkout SDK's CheckoutSetupParametersHandler.
package com.adyen.checkout.ui;

import com.adyen.checkout.core.CheckoutException;

public interface CheckoutSetupParametersHandler {
    void onRequestPaymentSession(CheckoutSetupParameters parameters);

    void onError(CheckoutException error);
}
