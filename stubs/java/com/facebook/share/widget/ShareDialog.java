// Stand-in for the Facebook Android SDK's ShareDialog: every share is posted and reported done.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Always true here; the SDK says false when the content type cannot be shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        System.out.println("[ShareDialog] shared " + content);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
