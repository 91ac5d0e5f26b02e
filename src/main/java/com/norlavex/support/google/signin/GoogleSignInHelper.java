/*
 * Process-wide helper that configures a Google sign-in client and performs silent sign-in.
 * checkState must run first: it builds the client when Settings.googleClientId is set and marks
 * the helper ready. requestLogin then signs in and reports through GoogleSignInCallback,
 * cancelling when the helper is not ready.
 */
package com.norlavex.support.google.signin;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/**
 * Google 登录
 */
public class GoogleSignInHelper {

    /**
     * Both codes appear only in the debug log lines of checkState.
     */
    private static final int RESULT_INIT_GOOGLE_SUCCESS = 0;
    private static final int RESULT_INIT_GOOGLE_WITHOUT_CLIENT_ID = 1;

    private static GoogleSignInHelper instance = null;

    /**
     * False until checkState builds a client; requestLogin reads it so it never touches a null
     * client.
     */
    private boolean checkState = false;

    private GoogleSignInClient mGoogleSignInClient;

    private GoogleSignInHelper() {
    }

    public static synchronized GoogleSignInHelper getInstance() {
        if (instance == null) {
            instance = new GoogleSignInHelper();
        }
        return instance;
    }

    /**
     * Ready when a Google client id is set (Settings.googleClientId); the id token is asked for it.
     */
    public void checkState(Activity activity) {
        if (FormatUtil.isEmpty(Settings.googleClientId)) {
            // A later call without a client id turns the helper off again, though the earlier
            // client object stays in the field.
            checkState = false;
            LogUtil.debug("GoogleSignInHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_WITHOUT_CLIENT_ID);
        } else {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(Settings.googleClientId).requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(activity, options);
            checkState = true;
            LogUtil.debug("GoogleSignInHelper -> checkState():resultCode = " + RESULT_INIT_GOOGLE_SUCCESS);
        }
    }

    /**
     * Signs in with the device's Google account. isNeedLogout signs the current account out first.
     * The callback gets (id token, account id, display name); a failed sign-in is an error. When
     * the helper is not ready the sign-in is cancelled.
     */
    public void requestLogin(Activity activity, boolean isNeedLogout, final GoogleSignInCallback callback) {
        if (!checkState) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // signOut returns a Task that is not awaited before silentSignIn starts.
        if (isNeedLogout) {
            mGoogleSignInClient.signOut();
        }
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                // With no callback the sign-in still runs, and its result is dropped.
                if (callback == null) {
                    return;
                }
                // getResult is read only after isSuccessful is true, and a success with an empty
                // id token still counts as an error.
                if (task.isSuccessful() && !FormatUtil.isEmpty(task.getResult().getIdToken())) {
                    GoogleSignInAccount account = task.getResult();
                    LogUtil.debug("GoogleSignInHelper -> requestLogin():uid = " + account.getId());
                    callback.onSuccess(account.getIdToken(), account.getId(), account.getDisplayName());
                } else {
                    LogUtil.debug("GoogleSignInHelper -> requestLogin():error");
                    callback.onError();
                }
            }
        });
    }

    /**
     * A requestLogin call with a non-null callback ends in exactly one of these three methods.
     */
    public interface GoogleSignInCallback {
        void onSuccess(String idToken, String uid, String accName);

        void onCancel();

        void onError();
    }
}
