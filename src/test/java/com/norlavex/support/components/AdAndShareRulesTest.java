package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.line.LINEHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules J11 and J13 rest on: which ad network shows an ad, and which content a share carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdAndShareRulesTest {
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private Bundle meta;
    private Activity game;

    @Before
    public void game() {
        app = RuntimeEnvironment.getApplication();
        meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        EglsBase.gameActivity = game;
        EglsBase.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (p, m, a) -> calls.add(m.getName() + (a == null ? "" : " " + Arrays.toString(a)))));
    }

    private void showAd(String type, String data) {
        EglsAdvertiser.getInstance().showAd(type, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ttShowsTheAdUntilAdMobIsReadyThenAdMobWinsAndAnEarlyCloseIsASkip() {
        meta.putBoolean("google_admob_enable", false);
        EglsAdvertiser.getInstance().initApplication(app);
        showAd("reward", "{\"codeId\":\"945000001\",\"rewardName\":\"gold\",\"rewardAmount\":10}");
        showAd("reward", "{\"rewardName\":\"gold\"}");
        showAd("banner", "{\"codeId\":\"945000001\"}");
        assertEquals("[onAdShow, onAdClose, onAdError]", calls.toString());
        calls.clear();
        TTRewardVideoAd.userSkips = true;
        showAd("reward", "{\"codeId\":\"945000001\",\"rewardName\":\"gold\",\"rewardAmount\":10}");
        TTRewardVideoAd.userSkips = false;
        assertEquals("[onAdShow, onAdSkip]", calls.toString());

        calls.clear();
        meta.putBoolean("google_admob_enable", true);
        EglsAdvertiser.getInstance().initApplication(app);
        EglsAdvertiser.getInstance().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        RewardedVideoAd.userSkips = true;
        showAd("reward", "not json: AdMob does not read it");
        RewardedVideoAd.userSkips = false;
        showAd("reward", "");
        showAd("reward", "");
        assertEquals("[onAdShow, onAdSkip, onAdShow, onAdClose, onAdShow, onAdClose]", calls.toString());
    }

    @Test
    public void aShareCarriesTheLinkElseTheImageElseTheText() throws Exception {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        shadowOf(app.getPackageManager()).installPackage(line);
        LINEHelper.getInstance().checkState(game);
        File image = File.createTempFile("share", ".png");

        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", image.getPath(), "https://fxeg.example/play", false);
        assertEquals("line://msg/text/https%3A%2F%2Ffxeg.example%2Fplay", shadowOf(game).getNextStartedActivity().getDataString());
        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", image.getPath(), "", false);
        assertEquals("line://msg/image/" + image.getPath(), shadowOf(game).getNextStartedActivity().getDataString());
        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", "", "", false);
        assertEquals("line://msg/text/Come", shadowOf(game).getNextStartedActivity().getDataString());
        EglsPlatform.eglsShare(game, 5, "Dragon", "", "", "", false);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("[onHandleShare [0, 5, ], onHandleShare [0, 5, ], onHandleShare [0, 5, ]]", calls.toString());
    }
}
