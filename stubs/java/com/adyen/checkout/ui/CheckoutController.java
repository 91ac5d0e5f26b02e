// Stand-in for the Adyen Checkout SDK's CheckoutController: hands out an SDK token and return URL
// for the app, turns a payment session into payment parameters (an empty session is an error),
// and gives the handler that opens the checkout page. Answers arrive on the main looper.
package com.adyen.checkout.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adyen.checkout.core.CheckoutException;
import com.adyen.checkout.core.PaymentMethodHandler;
import com.adyen.checkout.core.StartPaymentParameters;
import com.adyen.checkout.core.handler.StartPaymentParametersHandler;

import java.util.UUID;

public class CheckoutController {
    public static void startPayment(Activity activity, final CheckoutSetupParametersHandler handler) {
        final CheckoutSetupParameters params = new CheckoutSetupParameters(UUID.randomUUID().toString(),
                "adyencheckout://" + activity.getPackageName());
        post(new Runnable() {
            public void run() {
                handler.onRequestPaymentSession(params);
            }
        });
    }

    public static void handlePaymentSessionResponse(Activity activity, final String paymentSession, final StartPaymentParametersHandler handler) {
        post(new Runnable() {
            public void run() {
                if (paymentSession == null || paymentSession.length() == 0) {
                    handler.onError(new CheckoutException("empty payment session"));
                } else {
                    handler.onPaymentInitialized(new StartPaymentParameters(paymentSession));
                }
            }
        });
    }

    public static PaymentMethodHandler getCheckoutHandler(StartPaymentParameters parameters) {
        return new PaymentMethodHandler(parameters);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
