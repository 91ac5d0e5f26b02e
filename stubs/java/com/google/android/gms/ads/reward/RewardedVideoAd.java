// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: an ad loads; shown, it opens, plays to
// the end, rewards (1 "reward") and closes (closed early, without a reward, when a test sets
// userSkips); a shown ad must be loaded again. Answers arrive on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** Set only by tests: the user closes the ad before it ends. */
    public static boolean userSkips = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (destroyed || adUnitId == null || adUnitId.length() == 0) {
                    listener.onRewardedVideoAdFailedToLoad(1);
                    return;
                }
                loaded = true;
                System.out.println("[AdMob] rewarded ad loaded for " + adUnitId);
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        System.out.println("[AdMob] rewarded ad shown");
        handler.post(new Runnable() {
            public void run() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                if (!userSkips) {
                    listener.onRewardedVideoCompleted();
                    listener.onRewarded(new RewardItem("reward", 1));
                }
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        destroyed = true;
        loaded = false;
    }
}
