// Stand-in for the Weibo SDK's WbShareHandler: a share is posted, and reported done when the host
// hands its activity result to doResultIntent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private boolean registered = false;
    private boolean sharePending = false;

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        System.out.println("[Weibo] shared " + message);
        sharePending = registered;
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (sharePending && callback != null) {
            sharePending = false;
            callback.onWbShareSuccess();
        }
    }
}
