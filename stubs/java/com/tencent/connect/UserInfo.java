// Stand-in for the QQ Connect SDK's UserInfo: the signed-in test user's nickname, or an error
// when the session is not valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    public static final String TEST_NICKNAME = "QQ Test Player";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!token.isSessionValid()) {
                    listener.onError(new UiError(100030, "token invalid"));
                    return;
                }
                try {
                    // Answers with a fixed nickname and sends no request to QQ servers.
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", TEST_NICKNAME));
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.getMessage()));
                }
            }
        });
    }
}
