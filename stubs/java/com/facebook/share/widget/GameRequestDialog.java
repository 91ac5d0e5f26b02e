// Stand-in for the Facebook Android SDK's GameRequestDialog. The test user has no friends, so a
// request reaches nobody: it is reported done with no recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    /**
     * Shows no picker and never cancels or fails; the SDK lets the user choose friends or dismiss
     * the dialog.
     */
    public void show(GameRequestContent content) {
        System.out.println("[GameRequestDialog] request " + content);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new Result(new ArrayList<String>()));
                }
            }
        });
    }

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
