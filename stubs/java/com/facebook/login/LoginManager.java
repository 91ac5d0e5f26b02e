// Stand-in for the Facebook Android SDK's LoginManager. Signing in always succeeds as one test user
// (TEST_USER_ID / TEST_USER_NAME) with every asked permission granted and a fresh token; the answer
// arrives on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    public static final String TEST_USER_ID = "100000000000001";
    public static final String TEST_USER_NAME = "Test Player";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored; the SDK routes the answer through it from onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Set<String> granted = new HashSet<String>(permissions);
        AccessToken old = AccessToken.getCurrentAccessToken();
        if (old != null) {
            // Old permissions end up in the recently granted set too, whereas the SDK reports only
            // newly granted ones there.
            granted.addAll(old.getPermissions());
        }
        System.out.println("[LoginManager] sign in as " + TEST_USER_ID + " with " + permissions);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AccessToken.setCurrentAccessToken(new AccessToken("EAAT" + UUID.randomUUID().toString().replace("-", ""), TEST_USER_ID, granted));
                Profile.setCurrentProfile(new Profile(TEST_USER_ID, TEST_USER_NAME));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(granted));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
