// Stand-in for Google Sign-In's GoogleSignIn and the device's one Google account: signing in
// answers that test account (TEST_ACCOUNT_ID), with a fresh id token for the asked client id;
// without a client id there is no token and the sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GoogleSignIn {
    public static final String TEST_ACCOUNT_ID = "110000000000000000001";
    public static final String TEST_ACCOUNT_NAME = "Test Player";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static final class GoogleSignInClient {
        private final GoogleSignInOptions options;

        GoogleSignInClient(GoogleSignInOptions options) {
            this.options = options;
        }

        public Task<GoogleSignInAccount> silentSignIn() {
            String clientId = options.serverClientId;
            GoogleSignInAccount account = null;
            if (clientId != null && clientId.length() > 0) {
                account = new GoogleSignInAccount(TEST_ACCOUNT_ID, "gid." + clientId + "." + UUID.randomUUID(), TEST_ACCOUNT_NAME);
            }
            System.out.println("[GoogleSignIn] " + (account != null ? "signed in as " + TEST_ACCOUNT_ID : "no client id"));
            return new Task<GoogleSignInAccount>(account);
        }

        public void signOut() {
            System.out.println("[GoogleSignIn] signed out");
        }
    }
}
