/*
 * Holds one shared helper that turns on the TTAdSdk rewarded-video library from the app's manifest
 * meta-data, then loads and plays rewarded videos on request. checkState must run first: it reads
 * the enable flag and the app id, initialises the library, and sets the two flags that
 * requestPermissionIfNecessary and showRewardAd both test, so before it runs, or with a bad
 * configuration, those calls do nothing. A showRewardAd call loads an ad for the given slot,
 * attaches play and download listeners when the ad arrives, and shows it on the game activity once
 * its video is cached. Play events reach the game's SDK action handler only when one is
 * registered; download events are only logged.
 */
package com.norlavex.support.toutiao;

import android.app.Application;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

public class TTAdHelper {

    /**
     * Replaced by a fresh loader, built on the game activity, on every showRewardAd call.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds the most recently loaded ad from any request; the listeners are attached through it,
     * but showing goes through each request's own reference.
     */
    private TTRewardVideoAd mTTRewardVideoAd;

    private static TTAdHelper instance = null;
    /**
     * True only when the manifest flag tt_csj_enable is set; it is read again on each checkState
     * call.
     */
    private boolean isEnable = false;
    /**
     * Becomes true once a non-zero app id was found and library init was called; it stays false
     * until checkState runs.
     */
    private boolean checkState = false;

    private TTAdHelper() {
    }

    /**
     * Creates the single instance on the first call and returns that same one afterwards.
     */
    public static TTAdHelper getInstance() {
        if (instance == null) {
            instance = new TTAdHelper();
        }
        return instance;
    }

    public void checkState(Application application) {
        // A missing flag reads as false, so an app without this meta-data entry keeps ads off and
        // skips init entirely; the ready flag is then left as it was, but both action methods also
        // test isEnable.
        isEnable = AppUtil.getAppMeta(application).getBoolean("tt_csj_enable", false);
        if (isEnable) {
            // The id is read as an integer, so a missing key gives 0 and appId becomes "0" rather
            // than an empty string; "0" therefore counts as no id.
            String appId = AppUtil.getAppMeta(application).getInt("tt_csj_app_id", 0) + "";
            if (FormatUtil.isEmpty(appId) || appId.equals("0")) {
                checkState = false;
            } else {
                checkState = true;
                // Init runs only for a usable id, and the app name passed to it is the label
                // Android shows for the application.
                TTAdSdk.init(application,
                    new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName(application.getPackageManager().getApplicationLabel(application.getApplicationInfo()).toString())
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //打开调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程
                        .build());
            }
        }
    }

    /**
     * Reports only the outcome of the app-id check from the last checkState call, not the enable
     * flag.
     */
    public boolean isReady() {
        return checkState;
    }

    public void requestPermissionIfNecessary(Context context) {
        if (isEnable && isReady()) {
            // Lets the library ask for whatever permissions it needs on the given context; this is
            // skipped silently when ads are off or the library was not initialised.
            TTAdSdk.getAdManager().requestPermissionIfNecessary(context);
        }
    }

    /**
     * Starts an asynchronous load with no separate show step, because the ad plays itself from
     * onRewardVideoCached once its video is cached. Reward name and amount, user id, orientation
     * and extra go into the request unchanged. Nothing happens, and no handler callback fires,
     * unless checkState enabled and initialised the library.
     */
    public void showRewardAd(String codeId, String rewardName, int rewardAmount, String userId, int orientation, String extra) {
        if (isEnable && isReady()) {
            LogUtil.debug("TTAdHelper -> showRewardAd()");
            // Images are requested at the device's physical screen size as recorded in Settings.
            AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(Settings.devicePhysicalWidth, Settings.devicePhysicalHeight)
                .setRewardName(rewardName)    //奖励的名称
                .setRewardAmount(rewardAmount) //视频广告的奖励数量
                .setUserID(userId) //用户id
                .setOrientation(orientation) //期望视频的播放方向
                .setMediaExtra(extra) //附加参数
                .build();
            // The loader is bound to whatever EglsBase.gameActivity holds at the time of this
            // call.
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(EglsBase.gameActivity);
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                // This request's own ad; the shared field may by now hold another request's.
                private TTRewardVideoAd mLoadedAd;

                @Override
                public void onError(int code, String message) {
                    // A failed load reaches the game as onAdError, the same signal that
                    // onVideoError sends for a playback failure.
                    LogUtil.debug("TTAdHelper -> RewardVideoAdListener.onError() -> code = " + code);
                    LogUtil.debug("TTAdHelper -> RewardVideoAdListener.onError() -> message = " + message);
                    if (EglsBase.isHaveSDKActionHandler()) {
                        EglsBase.getSDKActionHandler().onAdError();
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    LogUtil.debug("TTAdHelper -> RewardVideoAdListener.onRewardVideoAdLoad()");
                    // Kept in a field so onRewardVideoCached, a separate callback, can show it.
                    // Each successful load replaces the shared field; mLoadedAd keeps this one.
                    mTTRewardVideoAd = mLoadedAd = ad;
                    // The two flags below live in this listener, so each loaded ad tracks its own
                    // reward and skip state.
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        private boolean isRewarded = false; // set by onRewardVerify
                        private boolean isSkipped = false;

                        @Override
                        public void onAdShow() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onAdShow()");
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler().onAdShow();
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onAdVideoBarClick()");
                        }

                        @Override
                        public void onAdClose() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onAdClose()");
                            // As with AdMob, only an ad whose reward was verified reports onAdClose;
                            // any other close is a skip, reported once.
                            if (EglsBase.isHaveSDKActionHandler()) {
                                // Example: the viewer watches to the end, onRewardVerify(true,
                                // ...) sets isRewarded, and the close reports onAdClose; the
                                // viewer presses skip instead, onSkippedVideo has already sent
                                // onAdSkip and set isSkipped, so the close sends nothing.
                                if (isRewarded) {
                                    EglsBase.getSDKActionHandler().onAdClose();
                                } else if (!isSkipped) {
                                    EglsBase.getSDKActionHandler().onAdSkip();
                                }
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onVideoComplete()");
                        }

                        @Override
                        public void onVideoError() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onVideoError()");
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler().onAdError();
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardVerify = " + rewardVerify);
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardAmount = " + rewardAmount);
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onRewardVerify():rewardName = " + rewardName);
                            // Overwritten on every call, so a later false verification clears an
                            // earlier true one before the close is judged.
                            isRewarded = rewardVerify;
                        }

                        @Override
                        public void onSkippedVideo() {
                            LogUtil.debug("TTAdHelper -> RewardAdInteractionListener.onSkippedVideo()");
                            // Set before reporting so that the onAdClose that follows does not
                            // send a second skip.
                            isSkipped = true;
                            if (EglsBase.isHaveSDKActionHandler()) {
                                EglsBase.getSDKActionHandler().onAdSkip();
                            }
                        }
                    });
                    // Download progress for ads that install apps is only written to the debug
                    // log; nothing of it reaches the game handler.
                    mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onIdle()");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadActive():totalBytes = " + totalBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadActive():currBytes = " + currBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadActive():fileName = " + fileName);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadActive():appName = " + appName);
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadPaused():totalBytes = " + totalBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadPaused():currBytes = " + currBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadPaused():fileName = " + fileName);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadPaused():appName = " + appName);
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFailed():totalBytes = " + totalBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFailed():currBytes = " + currBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFailed():fileName = " + fileName);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFailed():appName = " + appName);
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFinished():totalBytes = " + totalBytes);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFinished():fileName = " + fileName);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onDownloadFinished():appName = " + appName);
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onInstalled():fileName = " + fileName);
                            LogUtil.debug("TTAdHelper -> TTAppDownloadListener.onInstalled():appName = " + appName);
                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    LogUtil.debug("TTAdHelper -> RewardVideoAdListener.onRewardVideoCached()");
                    // Nothing is shown if this fires before this request's ad has been loaded.
                    if (mLoadedAd != null) {
                        // Plays on the current game activity, read again here, which can differ
                        // from the one the loader was built on if it changed while loading.
                        mLoadedAd.showRewardVideoAd(EglsBase.gameActivity);
                    }
                }
            });
        }
    }
}
