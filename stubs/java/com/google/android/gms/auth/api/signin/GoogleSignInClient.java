// Stand-in for Google Sign-In's GoogleSignInClient: signs in as GoogleSignIn's one test account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * Succeeds without any earlier sign-in; the real silent sign-in then fails with
     * SIGN_IN_REQUIRED.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        String clientId = options.serverClientId;
        GoogleSignInAccount account = null;
        if (clientId != null && clientId.length() > 0) {
            account = new GoogleSignInAccount(GoogleSignIn.TEST_ACCOUNT_ID, "gid." + clientId + "." + UUID.randomUUID(), GoogleSignIn.TEST_ACCOUNT_NAME);
        }
        System.out.println("[GoogleSignIn] " + (account != null ? "signed in as " + GoogleSignIn.TEST_ACCOUNT_ID : "no client id"));
        return new Task<GoogleSignInAccount>(account);
    }

    public void signOut() {
        System.out.println("[GoogleSignIn] signed out");
    }
}
