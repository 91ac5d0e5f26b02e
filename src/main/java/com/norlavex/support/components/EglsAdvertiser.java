/*
 * Lazily created singleton that passes application start-up to two ad helpers and routes
 * rewarded-ad requests to whichever one is ready. initApplication asks both helpers to check their
 * state, while the activity lifecycle calls reach only the AdMob helper. showAd prefers AdMob when
 * it reports ready. Otherwise it falls back to the other helper, passing it settings parsed from a
 * JSON string.
 */
package com.norlavex.support.components;

import android.app.Application;

import com.norlavex.support.google.admob.AdMobHelper;
import com.norlavex.support.toutiao.TTAdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EglsAdvertiser {

    private static EglsAdvertiser instance = null;

    private EglsAdvertiser() {
    }

    public static synchronized EglsAdvertiser getInstance() {
        if (instance == null) {
            instance = new EglsAdvertiser();
        }
        return instance;
    }

    public void initApplication(Application application) {
        AdMobHelper.getInstance().checkState(application);
        TTAdHelper.getInstance().checkState(application);
    }

    public void onCreate() {
        AdMobHelper.getInstance().onCreate();
    }

    public void onResume() {
        AdMobHelper.getInstance().onResume();
    }

    public void onPause() {
        AdMobHelper.getInstance().onPause();
    }

    public void onDestroy() {
        AdMobHelper.getInstance().onDestroy();
    }

    /**
     * Only the adType "reward" does anything; other types, or neither helper being ready, return
     * silently, and a null adType throws NullPointerException from equals.
     */
    public void showAd(final String adType, final String adData) {
        EglsTester.printDebug("EglsAdvertiser -> showAd(" + adType + "," + adData + ")");
        if (AdMobHelper.getInstance().isReady()) {
            if (adType.equals("reward")) {
                AdMobHelper.getInstance().showRewardAd();
            }
        } else if (TTAdHelper.getInstance().isReady()) {
            if (adType.equals("reward")) {
                try {
                    // Missing keys fall back to defaults, for example {"codeId":"c1"} yields
                    // rewardAmount 0 and orientation 1; malformed JSON is caught and its stack
                    // trace printed, so no ad is shown.
                    JSONObject adDataJson = new JSONObject(adData);
                    String codeId = adDataJson.optString("codeId", "");
                    String rewardName = adDataJson.optString("rewardName", "");
                    int rewardAmount = adDataJson.optInt("rewardAmount", 0);
                    String uid = adDataJson.optString("uid", "");
                    int orientation = adDataJson.optInt("orientation", 1);
                    String extra = adDataJson.optString("extra", "");
                    TTAdHelper.getInstance().showRewardAd(codeId, rewardName, rewardAmount, uid, orientation, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
