// Stand-in for Google Sign-In's GoogleSignIn and the device's one Google account: signing in
// answers that test account (TEST_ACCOUNT_ID), with a fresh id token for the asked client id;
// without a client id there is no token and the sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public final class GoogleSignIn {
    public static final String TEST_ACCOUNT_ID = "110000000000000000001";
    public static final String TEST_ACCOUNT_NAME = "Test Player";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
