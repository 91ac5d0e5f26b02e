// Stand-in for the Adyen Checkout SDK's checkout page. The user cancels (RESULT_CANCELED) unless
// a test sets userPays; then it answers RESULT_OK with resultCode "Authorised". Needs a manifest
// entry.
package com.adyen.checkout.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String session = getIntent().getStringExtra("paymentSession");
        System.out.println("[Adyen] session " + session + (userPays ? ": paid" : ": user cancelled"));
        if (userPays && session != null) {
            setResult(RESULT_OK, new Intent().putExtra("resultCode", "Authorised"));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
