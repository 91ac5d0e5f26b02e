// Stand-in for the Pangle (TT/CSJ) ad SDK's TTAdNative: a rewarded video loads (and is cached) for
// any slot with a code id; without one the load fails. Answers arrive on the main looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public class TTAdNative {
    TTAdNative() {
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (slot.codeId == null || slot.codeId.length() == 0) {
                    listener.onError(40006, "code id is empty");
                    return;
                }
                System.out.println("[TTAd] rewarded video loaded for " + slot.codeId);
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
