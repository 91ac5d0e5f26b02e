package com.norlavex.support.google.games;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Play Games 连接失败处理
 */
public class BaseGameUtils {

    /**
     * The failure cannot be resolved here, so the player is told why: the fallback message if one
     * is given (a string resource id), else the failure's own message. Returns whether the failure
     * was resolved.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, int fallbackErrorMessage) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String message = fallbackErrorMessage != 0 ? activity.getString(fallbackErrorMessage) : result.getErrorMessage();
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        return false;
    }
}
