// Stand-in for the Weibo SDK's WbShareHandler: a share opens the Weibo app's share screen
// (WbShareActivity) for a result, and is reported when the host hands that result to
// doResultIntent: done when the screen answered errCode 0, else cancelled.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final int REQUEST_SHARE = 765;
    private final Activity activity;
    private boolean registered = false;
    private boolean sharePending = false;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        sharePending = registered;
        if (sharePending) {
            Intent intent = new Intent(activity, WbShareActivity.class).putExtra("message", message.toString());
            activity.startActivityForResult(intent, REQUEST_SHARE);
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (sharePending && callback != null) {
            sharePending = false;
            if (data != null && data.getIntExtra("errCode", -1) == 0) {
                callback.onWbShareSuccess();
            } else {
                callback.onWbShareCancel();
            }
        }
    }
}
