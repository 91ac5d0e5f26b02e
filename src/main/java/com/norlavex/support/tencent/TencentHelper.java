/*
 * Bridges the app to the Tencent QQ SDK for sign-in and for sharing text, images and links, all
 * through one shared instance. checkState must run first and marks the helper ready when
 * Settings.qqAppId is set and not "0"; every public call is a no-op until then. The first login or
 * share lazily creates the SDK client and two listeners, which read the current callback fields
 * when they fire, so each new request replaces the callback that receives the outcome. Results
 * come back through onActivityResult, which the host activity must forward: request 11101 drives
 * the login listener, which stores the token and then fetches the user's profile before reporting
 * success, while 10103 and 10104 drive the share listener.
 */
package com.norlavex.support.tencent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentHelper {

    /**
     * Codes written to the debug log by checkState: 0 when an app id is configured and 1 when it
     * is empty or "0".
     */
    private static final int RESULT_INIT_QQ_SUCCESS = 0;
    private static final int RESULT_INIT_QQ_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_QQ_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_QQ_WITHOUT_APP = 3;

    private static TencentHelper instance = null;
    private boolean checkState = false;
    private int tencentRequestCode = -1;
    /**
     * Created once by initTencent and kept for the life of the singleton, so its session survives
     * between login and share calls.
     */
    private Tencent mTencent;
    private UserInfo mUserInfo;
    private IUiListener mLoginIUiListener;
    private IUiListener mShareIUiListener;
    private Activity mLoginActivity;
    private TencentSignInCallback mTencentSignInCallback;
    private TencentShareCallback mTencentShareCallback;

    private TencentHelper() {

    }

    public static synchronized TencentHelper getInstance() {
        if (instance == null) {
            instance = new TencentHelper();
        }
        return instance;
    }

    /**
     * Does nothing until checkState has succeeded. The login and share branches are checked
     * independently, and each also needs its listener to exist, which happens only after
     * initTencent has run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isReady()) {
            // 11101: QQ login request
            if (null != mLoginIUiListener && requestCode == 11101) {
                LogUtil.debug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
                LogUtil.debug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
                if (resultCode == Activity.RESULT_OK) {
                    Tencent.handleResultData(data, mLoginIUiListener);
                } else {
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onCancel();
                    }
                }
            }

            if (null != mShareIUiListener) {
                // 10103 / 10104: QQ and QZone share requests
                if (requestCode == 10103 || requestCode == 10104) {
                    LogUtil.debug("TencentHelper -> onActivityResult():requestCode = " + requestCode);
                    LogUtil.debug("TencentHelper -> onActivityResult():resultCode = " + resultCode);
                    // A share result other than RESULT_OK is dropped, so no share callback is
                    // invoked for it.
                    if (resultCode == Activity.RESULT_OK) {
                        Tencent.handleResultData(data, mShareIUiListener);
                    }
                }
            }
        }
    }

    public void checkState(Activity activity) {
        // For example, an app id of "0" or an empty string leaves the helper not ready and every
        // login or share call returns at once.
        if (FormatUtil.isEmpty(Settings.qqAppId) || Settings.qqAppId.equals("0")) {
            LogUtil.debug("TencentHelper -> checkState():resultCode = " + RESULT_INIT_QQ_WITHOUT_APPID);
            checkState = false;
        } else {
            LogUtil.debug("TencentHelper -> checkState():resultCode = " + RESULT_INIT_QQ_SUCCESS);
            checkState = true;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * When isNeedLogout is true and a valid session exists, that session is ended first. With no
     * valid session the SDK login screen is opened; otherwise the stored openId and token are used
     * to fetch user info directly. Any exception is printed only, and the callback is not told.
     */
    public void requestLogin(final Activity activity, boolean isNeedLogout, TencentSignInCallback callback) {
        if (isReady()) {
            if (null != mTencent && mTencent.isSessionValid() && isNeedLogout) {
                mTencent.logout(activity);
            }
            // Stored before initTencent because its listeners read these fields when they fire. A
            // later request replaces them, so only the latest caller and activity are used.
            mTencentSignInCallback = callback;
            mLoginActivity = activity;
            try {
                initTencent(activity);
                if (!mTencent.isSessionValid()) {
                    mTencent.login(activity, "all", mLoginIUiListener);
                } else {
                    updateUserInfo(mTencent.getOpenId(), mTencent.getAccessToken(), activity);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void shareText(final Activity activity, String title, String text, final TencentShareCallback callback) {
        // Empty text makes the call a no-op; a null or empty title is sent as an empty string.
        if (isReady() && !FormatUtil.isEmpty(text)) {
            title = FormatUtil.isEmpty(title) ? "" : title;
            try {
                mTencentShareCallback = callback;
                initTencent(activity);
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", text);
                if (null != mTencent) {
                    mTencent.shareToQQ(activity, bundle, mShareIUiListener);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void shareImage(final Activity activity, String imageFilePath, final TencentShareCallback callback) {
        if (isReady() && !FormatUtil.isEmpty(imageFilePath)) {
            File file = new File(imageFilePath);
            // The path must name an existing regular file; a directory or missing file makes the
            // call return without any callback.
            if (file.exists() && file.isFile()) {
                try {
                    mTencentShareCallback = callback;
                    initTencent(activity);
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", imageFilePath);
                    if (null != mTencent) {
                        mTencent.shareToQQ(activity, bundle, mShareIUiListener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void shareLink(final Activity activity, String title, String text, final String link, final TencentShareCallback callback) {
        if (isReady()) {
            title = FormatUtil.isEmpty(title) ? "" : title;
            // When no text is given, the link itself is used as the summary, so the share always
            // carries some text. An empty link makes the whole call a no-op.
            text = FormatUtil.isEmpty(text) ? link : text;
            if (!FormatUtil.isEmpty(link)) {
                try {
                    mTencentShareCallback = callback;
                    initTencent(activity);
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", title);
                    bundle.putString("summary", text);
                    bundle.putString("targetUrl", link);
                    if (null != mTencent) {
                        mTencent.shareToQQ(activity, bundle, mShareIUiListener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Works only with a valid session; otherwise nothing is requested and no callback fires. The
     * openId and accessToken passed in are the values handed to onSuccess.
     */
    private void updateUserInfo(final String openId, final String accessToken, final Activity activity) {
        if (null != mTencent && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    LogUtil.debug("UserInfoIUiListener -> onError)");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onError();
                    }
                }

                @Override
                public void onComplete(final Object response) {
                    // The nickname stays empty when the profile lacks the key or it cannot be
                    // read, and success is still reported.
                    String nickName = "";
                    JSONObject json = (JSONObject) response;
                    if (json.has("nickname")) {
                        try {
                            nickName = json.getString("nickname");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtil.debug("UserInfoIUiListener -> onComplete");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onSuccess(openId, accessToken, nickName);
                    }
                    // Loads the avatar image; the loaded bitmap is not used
                    json = (JSONObject) response;
                    if (json.has("figureurl")) {
                        try {
                            ImageUtil.uriToBitmap(json.getString("figureurl_qq_2"), new ImageUtil.OnLoadImageCallback() {

                                @Override
                                public void onLoaded(Bitmap bitmap) {

                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.debug("UserInfoIUiListener -> onCancel()");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onCancel();
                    }
                }
            };
            // The request is built from the SDK client's current token, so the token stored by the
            // login listener must already be set.
            mUserInfo = new UserInfo(activity, mTencent.getQQToken());
            mUserInfo.getUserInfo(listener);
        }
    }

    private void initTencent(final Activity activity) {
        // Runs its body once: after the first call mTencent is non-null and the listeners are
        // reused by every later request.
        if (isReady() && mTencent == null) {
            mTencent = Tencent.createInstance(Settings.qqAppId, activity.getApplicationContext());

            mLoginIUiListener = new IUiListener() {

                @Override
                public void onComplete(Object response) {
                    LogUtil.debug("LoginIUiListener -> onComplete()");
                    // A null response or an empty JSON object both count as a failed login and go
                    // to onError.
                    if (null == response) {
                        if (null != mTencentSignInCallback) {
                            mTencentSignInCallback.onError();
                        }
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        if (null != mTencentSignInCallback) {
                            mTencentSignInCallback.onError();
                        }
                        return;
                    }
                    try {
                        String accessToken = jsonResponse.getString("access_token");
                        String expires = jsonResponse.getString("expires_in");
                        String openId = jsonResponse.getString("openid");
                        // When any of the three values is empty, the token is not stored on the
                        // client, yet user info is still requested; updateUserInfo then proceeds
                        // only if the session is valid. A missing key throws JSONException here,
                        // which is printed and reported to no callback.
                        if (!FormatUtil.isEmpty(accessToken) && !FormatUtil.isEmpty(expires) && !FormatUtil.isEmpty(openId)) {
                            mTencent.setAccessToken(accessToken, expires);
                            mTencent.setOpenId(openId);
                        }
                        // Uses mLoginActivity, the activity of the latest requestLogin, because
                        // this listener outlives the call that created it.
                        updateUserInfo(openId, accessToken, mLoginActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    LogUtil.debug("LoginIUiListener -> onError()");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onError();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.debug("LoginIUiListener -> onCancel()");
                    if (mTencentSignInCallback != null) {
                        mTencentSignInCallback.onCancel();
                    }
                }
            };

            mShareIUiListener = new IUiListener() {
                @Override
                public void onError(UiError uiError) {
                    LogUtil.debug("ShareIUiListener -> onError()");
                    if (null != mTencentShareCallback) {
                        // Passes the SDK's error code and message through unchanged.
                        mTencentShareCallback.onError(uiError.errorCode, uiError.errorMessage);
                    }
                }

                @Override
                public void onComplete(Object object) {
                    LogUtil.debug("ShareIUiListener -> onComplete()");
                    if (null != mTencentShareCallback) {
                        mTencentShareCallback.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.debug("ShareIUiListener -> onCancel()");
                    if (null != mTencentShareCallback) {
                        mTencentShareCallback.onCancel();
                    }
                }
            };

        }
    }

    /**
     * Receives the outcome of requestLogin. onSuccess gets the openId, the access token and a
     * nickname that may be empty; onCancel also fires when the login activity returns a non-OK
     * result.
     */
    public interface TencentSignInCallback {
        public void onSuccess(String openId, String accessToken, String nickName);

        public void onError();

        public void onCancel();
    }

    /**
     * Receives the outcome of shareText, shareImage or shareLink; a share activity returning a
     * non-OK result invokes none of these methods.
     */
    public interface TencentShareCallback {
        public void onSuccess();

        public void onError(int errorCode, String errorMessage);

        public void onCancel();
    }

}
