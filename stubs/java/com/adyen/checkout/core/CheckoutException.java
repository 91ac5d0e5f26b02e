// Stand-in for the Adyen Checkout SDK's CheckoutException.
package com.adyen.checkout.core;

public class CheckoutException extends Exception {
    public CheckoutException(String message) {
        super(message);
    }
}
