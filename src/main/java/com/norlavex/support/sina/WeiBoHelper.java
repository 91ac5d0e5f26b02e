/*
 * Wraps the Sina Weibo SDK behind a lazily created singleton for sign-in and for sharing text,
 * images and links. checkState marks the helper ready when Settings.wbAppKey is set. Each action
 * then calls initWeiBo, which, once, installs the SDK, creates the SSO and share handlers, and
 * builds one WbShareCallback that forwards to whichever WeiBoShareCallback was stored last.
 * Results come back through onActivityResult, which passes them to both handlers.
 */
package com.norlavex.support.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;

/**
 * 新浪微博SDK
 *
 */
public class WeiBoHelper {

    /**
     * Outcome codes that checkState writes to the debug log. They are not returned.
     */
    private static final int RESULT_INIT_WEIBO_SUCCESS = 0;
    private static final int RESULT_INIT_WEIBO_WITHOUT_APPKEY = 1;
    private static final int RESULT_INIT_WEIBO_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_WEIBO_WITHOUT_APP = 3;

    private static WeiBoHelper instance = null;
    /**
     * The redirect URL and the empty scope are passed to AuthInfo when initWeiBo installs the SDK.
     */
    private String mWeiBoRedirectUrl = "https://api.weibo.com/oauth2/default.html";
    private String mWeiBoScope = "";

    private SsoHandler mSsoHandler;
    private WbShareHandler mWbShareHandler;

    /**
     * mWbShareCallback is the SDK-facing adapter built in initWeiBo. The two caller callbacks are
     * replaced on each action, so a result goes to the most recent caller.
     */
    private WbShareCallback mWbShareCallback;
    private WeiBoSignInCallback mWeiBoSignInCallback;
    private WeiBoShareCallback mWeiBoShareCallback;
    private boolean checkState = false;
    /**
     * Set after the first initWeiBo. Later calls reuse the handlers created with that first
     * activity.
     */
    private boolean isInitOK = false;

    private WeiBoHelper() {

    }

    public synchronized static WeiBoHelper getInstance() {
        if (null == instance) {
            instance = new WeiBoHelper();
        }
        return instance;
    }

    /**
     * Does nothing until checkState succeeds, and each handler is fed only once initWeiBo has
     * created it. Both handlers receive every result, because this method does not tell login
     * results from share results by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (isReady()) {

            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }

            if (mWbShareHandler != null) {
                mWbShareHandler.doResultIntent(data, mWbShareCallback);
            }
        }
    }

    /**
     * Readiness depends only on the app key in Settings; no secret is checked here.
     */
    public void checkState(Activity activity) {

        if (FormatUtil.isEmpty(Settings.wbAppKey)) {
            LogUtil.debug("WeiBoHelper -> checkState():resultCode = " + RESULT_INIT_WEIBO_WITHOUT_APPKEY);
            checkState = false;
        } else {
            LogUtil.debug("WeiBoHelper -> checkState():resultCode = " + RESULT_INIT_WEIBO_SUCCESS);
            checkState = true;
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * mSsoHandler is non-null here because initWeiBo runs first while the helper is ready. The
     * listener's results arrive through onActivityResult's authorizeCallBack.
     */
    public void requestLogin(Activity activity, boolean isNeedLogout, WeiBoSignInCallback callback) {

        if (isReady()) {
            mWeiBoSignInCallback = callback;
            initWeiBo(activity);

            mSsoHandler.authorize(new WbAuthListener() {
                @Override
                public void onSuccess(Oauth2AccessToken oauth2AccessToken) {

                    // A null token is dropped without any callback. On success the uid is passed
                    // as openId, and the nickname slot is always an empty string.
                    if ((null != mWeiBoSignInCallback) && (null != oauth2AccessToken)) {
                        mWeiBoSignInCallback.onSuccess(oauth2AccessToken.getToken(), oauth2AccessToken.getUid(), "");
                    }
                }

                @Override
                public void cancel() {
                    if (null != mWeiBoSignInCallback) {
                        mWeiBoSignInCallback.onCancel();
                    }
                }

                @Override
                public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                    if (null != mWeiBoSignInCallback) {
                        // The SDK error message is not passed on; onError carries no details.
                        mWeiBoSignInCallback.onError();
                    }
                }
            });
        }
    }

    /**
     * 微博文字宣传
     */
    public void shareText(Activity activity, String title, String text, WeiBoShareCallback callback) {

        // A null or empty title becomes an empty string. Empty text ends the call before the
        // callback is stored, so nothing is shared or reported.
        if (isReady()) {
            if (FormatUtil.isEmpty(title)) {
                title = "";
            }

            if (FormatUtil.isEmpty(text)) {
                return;
            }

            mWeiBoShareCallback = callback;
            initWeiBo(activity);

            // Exceptions while building or sending the message are only printed, and the stored
            // callback is not told.
            try {
                TextObject textObject = new TextObject();
                textObject.title = title;
                textObject.description = text;

                WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                weiboMultiMessage.textObject = textObject;
                mWbShareHandler.shareMessage(weiboMultiMessage, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微博图片宣传
     */
    public void shareImage(Activity activity, String title, String text, Bitmap bitmap, WeiBoShareCallback callback) {

        // Only text is defaulted to empty; title goes to the image object as given. A null bitmap
        // returns without storing the callback.
        if (isReady()) {
            if (FormatUtil.isEmpty(text)) {
                text = "";
            }

            if (null != bitmap) {
                mWeiBoShareCallback = callback;
                initWeiBo(activity);

                try {
                    ImageObject imageObject = new ImageObject();
                    imageObject.title = title;
                    imageObject.description = text;
                    imageObject.setImageObject(bitmap);

                    WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                    weiboMultiMessage.imageObject = imageObject;
                    mWbShareHandler.shareMessage(weiboMultiMessage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 微博图片宣传
     */
    public void shareImage(Activity activity, String title, String text, String imageFilePath,
            WeiBoShareCallback callback) {

        if (isReady()) {
            if (FormatUtil.isEmpty(text)) {
                text = "";
            }

            // A missing path or file ends the call silently. Otherwise the image is given both as
            // a path and as a bitmap decoded from that file.
            if (!FormatUtil.isEmpty(imageFilePath)) {
                File file = new File(imageFilePath);
                if (file.exists() && file.isFile()) {
                    mWeiBoShareCallback = callback;
                    initWeiBo(activity);

                    try {
                        ImageObject imageObject = new ImageObject();
                        imageObject.title = title;
                        imageObject.description = text;
                        imageObject.imagePath = imageFilePath;
                        imageObject.setImageObject(BitmapFactory.decodeFile(imageFilePath));

                        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                        weiboMultiMessage.imageObject = imageObject;
                        mWbShareHandler.shareMessage(weiboMultiMessage, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 微博链接宣传
     */
    public void shareLink(Activity activity, String title, String text, String imageFilePath, String link,
            WeiBoShareCallback callback) {

        // The link is required and is sent as the image object's actionUrl. The image is optional,
        // and a missing file still shares the link with no picture.
        if (isReady()) {
            if (FormatUtil.isEmpty(text)) {
                text = "";
            }

            if (!FormatUtil.isEmpty(link)) {
                mWeiBoShareCallback = callback;
                initWeiBo(activity);

                try {
                    ImageObject imageObject = new ImageObject();
                    imageObject.title = title;
                    imageObject.description = text;
                    imageObject.actionUrl = link;

                    if (!FormatUtil.isEmpty(imageFilePath)) {
                        File file = new File(imageFilePath);
                        if (file.exists() && file.isFile()) {
                            imageObject.imagePath = imageFilePath;
                            imageObject.setImageObject(BitmapFactory.decodeFile(imageFilePath));
                        }
                    }

                    WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
                    weiboMultiMessage.imageObject = imageObject;
                    mWbShareHandler.shareMessage(weiboMultiMessage, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initWeiBo(Activity activity) {

        // Runs once. The share handler is registered right after creation, before any shareMessage
        // call can reach it.
        if (isReady() && !isInitOK) {
            WbSdk.install(activity, new AuthInfo(activity, Settings.wbAppKey, mWeiBoRedirectUrl, mWeiBoScope));

            mSsoHandler = new SsoHandler(activity);

            mWbShareHandler = new WbShareHandler(activity);
            mWbShareHandler.registerApp();

            // Reads mWeiBoShareCallback at callback time, so it reports to whichever action stored
            // a callback last. A failure maps to code 2 with an empty message.
            mWbShareCallback = new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    if (null != mWeiBoShareCallback) {
                        mWeiBoShareCallback.onSuccess();
                    }
                }

                @Override
                public void onWbShareCancel() {
                    if (null != mWeiBoShareCallback) {
                        mWeiBoShareCallback.onCancel();
                    }
                }

                @Override
                public void onWbShareFail() {

                    if (null != mWeiBoShareCallback) {
                        mWeiBoShareCallback.onError(2, "");
                    }
                }
            };

            isInitOK = true;
        }
    }

    public interface WeiBoSignInCallback {
        void onSuccess(String token, String openId, String nickName);

        void onError();

        void onCancel();
    }

    public interface WeiBoShareCallback {
        void onSuccess();

        void onError(int code, String message);

        void onCancel();
    }
}
