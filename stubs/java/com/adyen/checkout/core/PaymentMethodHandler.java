// Stand-in for the Adyen Checkout SDK's PaymentMethodHandler: starts the checkout page
// (CheckoutActivity) for result with the payment session.
package com.adyen.checkout.core;

import android.app.Activity;
import android.content.Intent;

public class PaymentMethodHandler {
    private final StartPaymentParameters parameters;

    public PaymentMethodHandler(StartPaymentParameters parameters) {
        this.parameters = parameters;
    }

    public void handlePaymentMethodDetails(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CheckoutActivity.class);
        intent.putExtra("paymentSession", parameters.paymentSession);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final class Util {
        public static PaymentResult getPaymentResult(Intent data) {
            return new PaymentResult(data.getStringExtra("resultCode"));
        }

        public static CheckoutException getCheckoutException(Intent data) {
            String error = data == null ? null : data.getStringExtra("error");
            return new CheckoutException(error == null ? "unknown error" : error);
        }
    }
}
