/*
 * Singleton that wraps the WeChat open SDK for sign-in, for fetching a token and profile over
 * HTTP, and for sharing text, images, sound, video and links. checkState must run first: it sets
 * the ready flag from the configured app id and secret, and most public methods return silently
 * until that flag is true. initWeChat creates and registers the IWXAPI on first use and sets the
 * thumbnail size. The send methods then store the caller's callback in a field that
 * WeChatSocialEntryActivity reads when WeChat answers. Login also stores a random state string,
 * which the entry page checks once through checkSignInState.
 */
package com.norlavex.support.wechat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.ImageUtil;
import com.norlavex.support.utils.LogUtil;
import com.norlavex.support.utils.NetUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 微信社交系统
 */
public class WeChatSocialHelper {
    /**
     * Codes written to the debug log by checkState to show which setting was missing.
     */
    private static final int RESULT_INIT_WECHAT_SUCCESS = 0;
    private static final int RESULT_INIT_WECHAT_WITHOUT_APPID = 1;
    private static final int RESULT_INIT_WECHAT_WITHOUT_SECRET = 2;
    private static final int RESULT_INIT_WECHAT_WITHOUT_APP = 3;

    /**
     * Created once by initWeChat and then kept. Until then it is null, so checkInstallation
     * returns false and getIWXAPI returns null.
     */
    private IWXAPI mIWXAPI;
    /**
     * Each callback field holds only the latest caller's listener. A new request replaces the old
     * one, and the entry page reads whichever listener is stored when WeChat answers.
     */
    private WeChatSignInCallback mWeChatSignInCallback = null;
    private WeChatShareCallback mWeChatShareCallback = null;
    /**
     * Random state sent with the last login request. checkSignInState clears it, so a response can
     * match it only once.
     */
    private String mSignInState = null;
    private static WeChatSocialHelper instance = null;
    /**
     * Ready flag set by checkState. It stays false until that method has seen both an app id and a
     * secret.
     */
    private boolean checkState = false;
    /**
     * Thumbnail edge in pixels. It is 0 until initWeChat sets it to 150, which is why the share
     * methods call initWeChat before scaling.
     */
    private int THUMB_SIZE = 0;

    private WeChatSocialHelper() {}

    /**
     * Synchronized so that concurrent first calls cannot create two helpers. Every caller shares
     * one instance, and so one set of callbacks and one pending state.
     */
    public static synchronized WeChatSocialHelper getInstance() {
        if (instance == null) {
            instance = new WeChatSocialHelper();
        }
        return instance;
    }

    /**
     * The activity argument is not read; the result depends only on Settings. The app id is
     * checked before the secret, so when both are missing the log shows WITHOUT_APPID.
     */
    public void checkState(Activity activity) {
        if (TextUtils.isEmpty(Settings.wxAppId)) {
            LogUtil.debug("WeChatSocialHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_APPID);
            checkState = false;
        } else if (TextUtils.isEmpty(Settings.wxSecret)) {
            LogUtil.debug("WeChatSocialHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_SECRET);
            checkState = false;
        } else {
            LogUtil.debug("WeChatSocialHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_SUCCESS);
            checkState = true;
        }
    }

    /**
     * 微信社交是否就绪
     */
    public boolean isReady() {
        return checkState;
    }

    /**
     * 请求登录
     *
     * @param activity   上下文
     * @param signInCbk  登录回调
     */
    public void requestLogin(Activity activity, WeChatSignInCallback signInCbk) {
        // Until checkState has succeeded, this returns without any callback, so the caller gets no
        // result at all.
        if (!isReady()) return;

        // This must run before checkInstallation, which stays false while the API object is null.
        initWeChat(activity);
        // Stored before sending so that the entry page finds it when WeChat returns the auth
        // response.
        mWeChatSignInCallback = signInCbk;

        if (checkInstallation()) {
            if (activity != null) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // Each request gets a fresh state that overwrites any pending one, so only a
                // response to the latest login can match.
                mSignInState = generateSignInState();
                req.state = mSignInState;
                mIWXAPI.sendReq(req);
            }
        } else {
            // When WeChat is missing, the user sees a toast and the callback gets onCancel rather
            // than onError.
            LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
            if (mWeChatSignInCallback != null)
                mWeChatSignInCallback.onCancel();
        }
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo(final String accessToken, final String openId, final RequestUserInfoCallback cb) {
        if (!isReady()) return;

        // The network work runs on a new thread. This code does not post cb back to the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;

                // A missing token or openId skips the request and reports the same values as a
                // failed lookup: empty nickname, sex -1 and empty head URL.
                if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openId)) {
                    if (cb != null)
                        cb.onResponse("", -1, "");
                } else {
                    // The API host can be replaced through the egls.wechat.api system property;
                    // the default is used otherwise.
                    url = System.getProperty("egls.wechat.api", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;

                    NetUtil.doGet(0, url, new NetUtil.OnResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, int responseCode, String responseResult, String message) {
                            // These defaults are returned when the status is not 200 or the JSON
                            // lacks a field. If the nickname parses but sex fails, the nickname is
                            // still returned, with sex -1 and an empty head URL.
                            String nickName = "";
                            int sex = -1;
                            String headUrl = "";

                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                try {
                                    JSONObject resultJson = new JSONObject(responseResult);
                                    if (resultJson != null) {
                                        nickName = resultJson.getString("nickname"); //昵称
                                        // sex is read as any JSON value and parsed from its string
                                        // form, so both 1 and "1" give 1.
                                        sex = Integer.parseInt(resultJson.get("sex").toString()); //性别
                                        headUrl = resultJson.getString("headimgurl"); //头像Url
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (cb != null) {
                                cb.onResponse(nickName, sex, headUrl);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 请求 AccessToken
     *
     * @param code 授权码
     * @param cb  请求回调
     */
    public void requestAccessToken(final String code, final RequestAccessTokenCallback cb) {
        if (!isReady()) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exchanges the authorization code from the sign-in callback for a token, using
                // the app id and secret from Settings, and sends the code exactly as given.
                String url = System.getProperty("egls.wechat.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=" + Settings.wxAppId
                        + "&secret=" + Settings.wxSecret + "&code=" + code + "&grant_type=authorization_code";

                NetUtil.doGet(0, url, new NetUtil.OnResponseCallback() {
                    @Override
                    public void onResponse(int requestCode, int responseCode, String responseResult, String message) {
                        // Both stay null on a non-200 status or a parse error. If openid parses
                        // but access_token is missing, cb gets a null token with a non-null
                        // openId.
                        String openId = null;
                        String accessToken = null;

                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject resultJson = new JSONObject(responseResult);
                                if (resultJson != null) {
                                    openId = resultJson.getString("openid").trim();
                                    accessToken = resultJson.getString("access_token").trim();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (cb != null) {
                            cb.onResponse(accessToken, openId);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 分享文本
     *
     * @param activity        上下文
     * @param text            文本
     * @param isTimeline    是否分享到朋友圈
     * @param shareCbk        分享回调
     */
    public void shareText(Activity activity, String text, boolean isTimeline, WeChatShareCallback shareCbk) {
        LogUtil.debug("WeChatSocialHelper -> shareText():text = " + text);
        LogUtil.debug("WeChatSocialHelper -> shareText():isTimeline = " + isTimeline);

        // Empty text, or a helper that is not ready, ends the call with no callback and no toast.
        if (!isReady() || FormatUtil.isEmpty(text))
            return;

        initWeChat(activity);

        if (checkInstallation()) {
            // The callback is stored only when WeChat is installed. When it is missing, the caller
            // hears nothing beyond the toast.
            mWeChatShareCallback = shareCbk;

            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The text is also used as the message description.
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id combines a type prefix with the clock, so each send gets its own
            // id.
            req.transaction = buildTransaction("text");
            req.message = msg;
            // isTimeline picks the timeline scene; otherwise the message goes to a chat session.
            // Every share method makes the same choice.
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        } else {
            LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
        }
    }

    /**
     * 分享图片
     *
     * @param activity        上下文
     * @param bitmap          图片
     * @param isTimeline    是否分享到朋友圈
     * @param shareCbk        分享回调
     */
    public void shareImage(Activity activity, Bitmap bitmap, boolean isTimeline, WeChatShareCallback shareCbk) {
        LogUtil.debug("WeChatSocialHelper -> shareImage():bitmap = " + bitmap);
        LogUtil.debug("WeChatSocialHelper -> shareImage():isTimeline = " + isTimeline);

        // A null bitmap or a helper that is not ready ends the call silently.
        if (!isReady() || bitmap == null)
            return;

        initWeChat(activity);

        if (checkInstallation()) {
            mWeChatShareCallback = shareCbk;

            boolean isLocal = true;
            if (isLocal) {
                WXImageObject imgObj = new WXImageObject(bitmap);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                Bitmap bmp = bitmap;
                // Scales to a square of THUMB_SIZE pixels per side, 150 after initWeChat, without
                // keeping the aspect ratio: a 600x300 input becomes 150x150.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                // createScaledBitmap can return the input itself when no scaling is needed.
                // Recycling it then would destroy the thumbnail, hence the identity check.
                // Otherwise the caller's bitmap is recycled after the image object was built from
                // it, so the caller must not use it afterwards.
                if (thumbBmp != bmp)
                    bmp.recycle();
                msg.thumbData = ImageUtil.bitmapToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(req);
            } else {
                try {
                    String url = "";
                    WXImageObject imgObj = new WXImageObject();

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = ImageUtil.bitmapToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
        }
    }

    /**
     * 分享图片
     *
     * @param activity        上下文
     * @param imageFilePath   图片路径
     * @param isTimeline    是否分享到朋友圈
     * @param shareCbk        分享回调
     */
    public void shareImage(Activity activity, String imageFilePath, boolean isTimeline, WeChatShareCallback shareCbk) {
        LogUtil.debug("WeChatSocialHelper -> shareImage():imageFilePath = " + imageFilePath);
        LogUtil.debug("WeChatSocialHelper -> shareImage():isTimeline = " + isTimeline);

        if (!isReady() || FormatUtil.isEmpty(imageFilePath))
            return;

        File file = new File(imageFilePath);
        // A path that does not exist, or that names a directory, ends the call silently before the
        // API is set up.
        if (!(file.exists() && file.isFile()))
            return;

        initWeChat(activity);

        if (checkInstallation()) {
            mWeChatShareCallback = shareCbk;

            boolean isLocal = true;
            if (isLocal) {
                WXImageObject imgObj = new WXImageObject();
                // The full image is handed over by its path; only the thumbnail is decoded here.
                imgObj.setImagePath(imageFilePath);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The file is decoded only to build the thumbnail. The same identity check as in
                // the Bitmap overload guards the recycle.
                Bitmap bmp = BitmapFactory.decodeFile(imageFilePath);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != bmp)
                    bmp.recycle();
                msg.thumbData = ImageUtil.bitmapToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                mIWXAPI.sendReq(req);
            } else {
                try {
                    String url = "";
                    WXImageObject imgObj = new WXImageObject();

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    Bitmap bmp = BitmapFactory.decodeStream(new URL(url).openStream());
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    bmp.recycle();
                    msg.thumbData = ImageUtil.bitmapToByteArray(thumbBmp, true);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    mIWXAPI.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));
        }
    }


    /**
     * 分享声音
     *
     * @param title           声音标题
     * @param text            声音介绍
     * @param bmp             声音封面
     * @param url             声音链接
     * @param isLowBand       是否流量模式
     * @param isTimeline   是否分享到朋友圈
     */
    public void shareSound(String title, String text, Bitmap bmp, String url, boolean isLowBand, boolean isTimeline) {
        // Neither checks isReady nor calls initWeChat. It sends only after an earlier call has
        // created the API object; before that, checkInstallation is false and the call returns
        // silently. No callback is stored, so the entry page reports to whatever share callback an
        // earlier share left.
        if (!checkInstallation())
            return;

        // isLowBand only decides which URL field gets url; title, description and thumbnail are
        // set the same way in both branches.
        if (isLowBand) {
            WXMusicObject music = new WXMusicObject();
            music.musicLowBandUrl = url;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = title;
            msg.description = text;
            // The cover bitmap is converted as given, without scaling it to THUMB_SIZE.
            msg.thumbData = ImageUtil.bitmapToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        } else {
            WXMusicObject music = new WXMusicObject();
            music.musicUrl = url;

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = music;
            msg.title = title;
            msg.description = text;
            msg.thumbData = ImageUtil.bitmapToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        }
    }


    /**
     * 分享视频
     *
     * @param title           视频标题
     * @param text            视频介绍
     * @param bmp             视频封面
     * @param url             视频链接
     * @param isLowBand       是否流量模式
     * @param isTimeline   是否分享到朋友圈
     */
    public void shareVideo(String title, String text, Bitmap bmp, String url, boolean isLowBand, boolean isTimeline) {
        // This follows the same rule as shareSound: it does nothing until an earlier call has
        // created the API object, and it stores no callback.
        if (!checkInstallation())
            return;

        // The low-band branch attaches no thumbnail; only the normal branch converts bmp.
        if (isLowBand) {
            WXVideoObject video = new WXVideoObject();
            video.videoLowBandUrl = url;

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = title;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        } else {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = url;

            WXMediaMessage msg = new WXMediaMessage(video);
            msg.title = title;
            msg.description = text;
            msg.thumbData = ImageUtil.bitmapToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("video");
            req.message = msg;
            req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mIWXAPI.sendReq(req);
        }
    }

    /**
     * 分享网页链接
     *
     * @param activity        上下文
     * @param title           标题
     * @param text            描述
     * @param imageFilePath   缩略图文件路径
     * @param url             网页URL
     * @param isTimeline    是否分享到朋友圈
     * @param shareCbk        分享回调
     */
    public void shareLink(Activity activity, String title, String text, String imageFilePath, String url,
                          boolean isTimeline, WeChatShareCallback shareCbk) {
        LogUtil.debug("WeChatSocialHelper -> shareLink():title = " + title);
        LogUtil.debug("WeChatSocialHelper -> shareLink():text = " + text);
        LogUtil.debug("WeChatSocialHelper -> shareLink():imageFilePath = " + imageFilePath);
        LogUtil.debug("WeChatSocialHelper -> shareLink():url = " + url);
        LogUtil.debug("WeChatSocialHelper -> shareLink():isTimeline = " + isTimeline);

        // A null or empty title and text become empty strings, so the message fields are never
        // null. This happens before the ready check.
        if (FormatUtil.isEmpty(title)) {
            title = "";
        }

        if (FormatUtil.isEmpty(text)) {
            text = "";
        }

        // Only url is required; the title, the text and the thumbnail path may all be empty.
        if (!isReady() || FormatUtil.isEmpty(url))
            return;

        initWeChat(activity);
        // Stores the callback that the entry page reads when the share result comes back.
        mWeChatShareCallback = shareCbk;

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;

        Bitmap bitmap;
        // With no thumbnail path, the app icon from Settings is used. That bitmap is not recycled
        // at the end, while a bitmap decoded from the file is.
        if (FormatUtil.isEmpty(imageFilePath)) {
            bitmap = ImageUtil.drawableToBitmap(Settings.appIconDrawable);
        } else {
            bitmap = BitmapFactory.decodeFile(imageFilePath);
        }

        // Scaled to a THUMB_SIZE square. The source bitmap is kept until sendReq has been called
        // and is recycled only when it was decoded from a file.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = ImageUtil.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);

        if (!FormatUtil.isEmpty(imageFilePath))
            bitmap.recycle();
    }

    public IWXAPI getIWXAPI() {
        return mIWXAPI;
    }

    public WeChatSignInCallback getWeChatSignInCallback() {
        return mWeChatSignInCallback;
    }

    public WeChatShareCallback getWeChatShareCallback() {
        return mWeChatShareCallback;
    }

    /**
     * False until initWeChat has created the API object, even when WeChat is installed.
     */
    private boolean checkInstallation() {
        return mIWXAPI != null && mIWXAPI.isWXAppInstalled();
    }

    /**
     * Synchronized, and it clears the stored state before comparing. Of two responses carrying the
     * same state, only the first can succeed. A null stored state, or a null incoming state, gives
     * false.
     */
    synchronized boolean checkSignInState(String state) {
        String expected = mSignInState;
        mSignInState = null;
        return expected != null && expected.equals(state);
    }

    /**
     * Turns 16 random bytes into 32 lowercase hex characters. b & 0xff maps byte -1 to 255, which
     * prints as ff, while byte 10 prints as 0a.
     */
    private String generateSignInState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Returns early unless the helper is ready, leaving mIWXAPI null. The API object is created
     * and registered with the app id only once, and the Activity from that first call is the one
     * passed to the factory.
     */
    private void initWeChat(Activity activity) {
        if (!isReady())
            return;

        if (mIWXAPI == null) {
            mIWXAPI = WXAPIFactory.createWXAPI(activity, Settings.wxAppId);
            mIWXAPI.registerApp(Settings.wxAppId);
        }

        // THUMB_SIZE ends up 150 after every call that passes the ready check.
        THUMB_SIZE = 0;
        if (THUMB_SIZE == 0) {
            THUMB_SIZE = 150;
        }
    }

    /**
     * Returns the type prefix followed by the current milliseconds, for example img followed by
     * the clock value. Two calls of the same type within one millisecond get the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Results reach this callback through the entry page. authCode is the code to pass to
     * requestAccessToken, and a state mismatch arrives as onError with ERR_AUTH_DENIED.
     */
    public interface WeChatSignInCallback {
        public void onSuccess(String authCode);
        public void onCancel();
        public void onError(int errCode, String errMsg);
    }

    /**
     * Share results are also delivered by the entry page, which uses this callback for every
     * response type except sign-in.
     */
    public interface WeChatShareCallback {
        public void onSuccess();
        public void onCancel();
        public void onError(int errCode, String errMsg);
    }

    /**
     * 请求用户信息回调
     */
    public interface RequestUserInfoCallback {
        /**
         * 响应回调
         * @param nickName  昵称 
         * @param sex       性别
         * @param headUrl   头像Url
         */
        void onResponse(String nickName, int sex, String headUrl);
    }

    /**
     * 请求 AccessToken 回调
     */
    public interface RequestAccessTokenCallback{
        
        //响应回调
        void onResponse(String accessToken, String openId);
    }
}
