/*
 * Wraps a rewarded video ad whose settings come from manifest meta-data. checkState must run
 * first, because every other method tests the enable flag and readiness it sets. onCreate then
 * builds the ad, attaches a listener and starts the first load. showRewardAd either shows a loaded
 * ad or starts another load. The listener records whether the video finished, so that on close it
 * can report a close or a skip to the SDK action handler and then load the next ad. onResume,
 * onPause and onDestroy pass the activity lifecycle on to the ad.
 */
package com.norlavex.support.google.admob;

import android.app.Application;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobHelper {

    /**
     * Created lazily by getInstance and shared by all callers, so the flags set in checkState are
     * the ones that onCreate and the lifecycle methods later read.
     */
    private static AdMobHelper instance = null;

    private boolean isEnable = false;
    private RewardedVideoAd mRewardedVideoAd;

    private boolean checkState = false;
    private String adsAppId = null;

    /**
     * Set true by onRewardedVideoCompleted and cleared when an ad opens; at close it decides
     * whether the handler hears onAdClose or onAdSkip.
     */
    private boolean isCompleted = false; //廣告是否有完成

    private AdMobHelper() {

    }

    public static AdMobHelper getInstance() {

        if (instance == null) 
            instance = new AdMobHelper();

        return instance;
    }

    /**
     * Readiness needs both the enable flag and a non-empty app id. When the flag is false,
     * checkState is not assigned and keeps its earlier value, which starts as false.
     */
    public void checkState(Application application) {

        isEnable = AppUtil.getAppMeta(application).getBoolean("google_admob_enable", false);

        if (isEnable) {

            adsAppId = AppUtil.getAppMeta(application).getString("com.google.android.gms.ads.APPLICATION_ID", "");
            if (FormatUtil.isEmpty(adsAppId)) {

                checkState = false;

            } else {

                checkState = true;
            }
        }
    }

    public boolean isReady() {

        return checkState;
    }

    /**
     * Does nothing until onCreate has created the ad. If no ad is loaded yet, this call only
     * starts a load and shows nothing, so a later call is needed to show it.
     */
    public void showRewardAd() {

        if (isEnable && isReady()) {

            if (mRewardedVideoAd != null) {

                LogUtil.debug("AdMobHelper -> showRewardAd()");

                if (mRewardedVideoAd.isLoaded()) {

                    mRewardedVideoAd.show();

                } else {

                    loadRewardedAd();
                }
            }
        }
    }

    private void loadRewardedAd() {

        if (isEnable && isReady()) {

            if (mRewardedVideoAd != null) {

                mRewardedVideoAd.loadAd(adsAppId, new AdRequest.Builder().build());
            }
        }
    }

    /**
     * MobileAds is initialized with the game activity before the ad instance is fetched, and the
     * listener is attached before the first load starts.
     */
    public void onCreate() {

        if (isEnable && isReady()) {

            MobileAds.initialize(EglsBase.gameActivity, adsAppId);
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(EglsBase.gameActivity);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

                @Override
                public void onRewardedVideoAdLoaded() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoAdLoaded()");
                }

                @Override
                public void onRewardedVideoAdOpened() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoAdOpened()");

                    if (EglsBase.isHaveSDKActionHandler()) {

                        EglsBase.getSDKActionHandler().onAdShow();
                        // The reset runs only when a handler is registered, so an open without one
                        // leaves the previous completion value in place.
                        isCompleted = false;
                    }
                }

                @Override
                public void onRewardedVideoStarted() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoStarted()");
                }

                @Override
                public void onRewardedVideoAdClosed() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoAdClosed()");

                    // A video closed before onRewardedVideoCompleted fired counts as a skip. In
                    // either case a new load starts, so the next showRewardAd can find an ad
                    // ready.
                    if (isCompleted) {

                        if (EglsBase.isHaveSDKActionHandler()) {

                            EglsBase.getSDKActionHandler().onAdClose();
                        }

                    } else {

                        if (EglsBase.isHaveSDKActionHandler()) {

                            EglsBase.getSDKActionHandler().onAdSkip();
                        }
                    }

                    loadRewardedAd();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewarded():type = " + rewardItem.getType());
                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewarded():amount = " + rewardItem.getAmount());
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoAdLeftApplication()");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoAdFailedToLoad(" + errorCode + ")");
                }

                @Override
                public void onRewardedVideoCompleted() {

                    LogUtil.debug("AdMobHelper -> RewardedVideoAdListener.onRewardedVideoCompleted()");
                    isCompleted = true;
                }
            });

            loadRewardedAd();
        }
    }

    public void onResume() {

        if (isEnable && isReady()) {

            if (mRewardedVideoAd != null) {

                mRewardedVideoAd.resume(EglsBase.gameActivity);

                // A failed load is only logged by the listener, so returning to the activity is
                // where a missing ad gets requested again.
                if (!mRewardedVideoAd.isLoaded()) {

                    loadRewardedAd();
                }
            }
        }
    }

    public void onPause() {

        if (isEnable && isReady()) {

            if (mRewardedVideoAd != null) {

                mRewardedVideoAd.pause(EglsBase.gameActivity);
            }
        }
    }

    public void onDestroy() {

        if (isEnable && isReady()) {

            if (mRewardedVideoAd != null) {

                mRewardedVideoAd.destroy(EglsBase.gameActivity);
            }
        }
    }
}
