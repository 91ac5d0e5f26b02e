// Stand-in for the Adyen Checkout SDK's StartPaymentParametersHandler.
package com.adyen.checkout.core.handler;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.StartPaymentParameters;

public interface StartPaymentParametersHandler {
    void onPaymentInitialized(StartPaymentParameters parameters);

    void onError(CheckoutException error);
}
