/*
 * Decides whether push messaging is usable and holds the current instance-id token. checkState
 * starts an asynchronous token fetch, but only when the notification icon and color meta-data are
 * both present. isReady stays false until that fetch succeeds. FirebaseMesgService also replaces
 * the token through setToken whenever a new one is issued.
 */
package com.norlavex.support.google.firebase;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FirebaseHelper {

    /**
     * These codes are used only in the debug log lines that checkState writes.
     */
    private static final int RESULT_INIT_FIREBASE_SUCCESS = 0;
    private static final int RESULT_INIT_FIREBASE_WITHOUT_SETTING = 1;
    private static final int RESULT_INIT_FIREBASE_ERROR = 2;

    private static FirebaseHelper instance = null;

    private boolean checkState = false;
    private String token;

    private FirebaseHelper() {

    }

    public static synchronized FirebaseHelper getInstance() {

        if (instance == null)
            instance = new FirebaseHelper();

        return instance;
    }

    public String getToken() {

        return token;
    }

    public void setToken(String token) {

        this.token = token;
    }

    public boolean isReady() {

        return checkState;
    }

    public void checkState(final Activity activity) {

        final int defaultIcon = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_icon", 0);
        final int defaultColor = AppUtil.getAppMeta(activity).getInt("com.google.firebase.messaging.default_notification_color", 0);

        // Both meta-data values default to 0 when absent, so a missing icon or a missing color
        // skips the token fetch entirely.
        if (defaultIcon > 0 && defaultColor > 0) {

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {

                    // This runs after checkState has returned, so a caller checking isReady right
                    // away still sees false.
                    if (!task.isSuccessful()) {

                        checkState = false;
                        LogUtil.debug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_ERROR);

                    } else {

                        token = task.getResult().getToken();
                        checkState = true;
                        LogUtil.debug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_SUCCESS);
                    }
                }
            });

        } else {

            checkState = false;
            LogUtil.debug("FirebaseHelper -> checkState():resultCode = " + RESULT_INIT_FIREBASE_WITHOUT_SETTING);
        }
    }
}
