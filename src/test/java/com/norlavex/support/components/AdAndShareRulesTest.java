/*
 * Checks ad network selection and share content rules against a game activity and a proxy SDK
 * action handler that logs every callback. Ads go through the advertiser singleton with AdMob
 * switched by meta-data, and skips are forced through static flags on the ad stubs. Shares go
 * through the LINE and WeChat helpers, and the test reads the activities they start.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.support.base.Settings;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.line.LINEHelper;
import com.norlavex.support.wechat.WeChatSocialHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules that reward ads and shares rest on: which ad network shows an ad, and which content a share carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdAndShareRulesTest {
    /**
     * Each handler call is stored as the method name, followed by Arrays.toString of its arguments
     * when there are any.
     */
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
        // The proxy answers every SDKActionHandler method with a log entry, so the expected
        // strings list callbacks in the order they came.
        EglsBase.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (p, m, a) -> calls.add(m.getName() + (a == null ? "" : " " + Arrays.toString(a)))));
    }

    /**
     * Idling the main looper runs the callbacks showAd posts before the test reads calls.
     */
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
        // With AdMob off, three requests give only three callbacks: the full reward's show and
        // close, and a single error, so one of the two incomplete requests reports nothing.
        assertEquals("[onAdShow, onAdClose, onAdError]", calls.toString());
        calls.clear();
        // The stub's static skip flag is reset right after the show so later shows close normally.
        // An early close is reported as onAdSkip instead of onAdClose.
        TTRewardVideoAd.userSkips = true;
        showAd("reward", "{\"codeId\":\"945000001\",\"rewardName\":\"gold\",\"rewardAmount\":10}");
        TTRewardVideoAd.userSkips = false;
        assertEquals("[onAdShow, onAdSkip]", calls.toString());

        calls.clear();
        // Turning AdMob on takes another initApplication and onCreate, and the looper idle lets
        // the loading finish before the next show.
        meta.putBoolean("google_admob_enable", true);
        EglsAdvertiser.getInstance().initApplication(app);
        EglsAdvertiser.getInstance().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        RewardedVideoAd.userSkips = true;
        // With AdMob on, the data is not parsed, so non-JSON and empty strings both show an ad.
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
        // Installing the LINE package is what lets checkState enable LINE sharing.
        shadowOf(app.getPackageManager()).installPackage(line);
        LINEHelper.getInstance().checkState(game);
        File image = File.createTempFile("share", ".png");

        // Share type 5 goes to LINE. When a link is given it wins and is URL-encoded into a text
        // message, even though an image path is also given.
        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", image.getPath(), "https://fxeg.example/play", false);
        assertEquals("line://msg/text/https%3A%2F%2Ffxeg.example%2Fplay", shadowOf(game).getNextStartedActivity().getDataString());
        // With no link, the image path is sent as is. With no image either, the text argument
        // "Come" is sent.
        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", image.getPath(), "", false);
        assertEquals("line://msg/image/" + image.getPath(), shadowOf(game).getNextStartedActivity().getDataString());
        EglsPlatform.eglsShare(game, 5, "Dragon", "Come", "", "", false);
        assertEquals("line://msg/text/Come", shadowOf(game).getNextStartedActivity().getDataString());
        EglsPlatform.eglsShare(game, 5, "Dragon", "", "", "", false);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Four shares give only three onHandleShare calls, each with 0, 5 and an empty third
        // argument. The share with no content reports nothing and starts nothing.
        assertEquals("[onHandleShare [0, 5, ], onHandleShare [0, 5, ], onHandleShare [0, 5, ]]", calls.toString());
    }

    @Test
    public void weChatSharesCarryTheirPictureAtAnySizeAndWaitForSetUp() {
        WeChatSocialHelper weChat = WeChatSocialHelper.getInstance();
        // Before checkState runs with WeChat ids set, sound and video shares start no activity.
        weChat.shareSound("Theme", "Listen", null, "https://fxeg.example/theme.mp3", false, false);
        weChat.shareVideo("Trailer", "Watch", null, "https://fxeg.example/trailer.mp4", false, false);
        assertNull(shadowOf(game).getNextStartedActivity());

        Settings.wxAppId = "wxfxeg0001";
        Settings.wxSecret = "fxeg-wx-secret";
        weChat.checkState(game);
        // The icon drawable and the ids are set before the image and link shares below.
        Settings.appIconDrawable = new BitmapDrawable(game.getResources(), Bitmap.createBitmap(192, 192, Bitmap.Config.ARGB_8888));
        // copy with false gives an immutable 150x150 picture.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is captured so the printed share line can be matched, and restored in finally
        // even if a share throws.
        System.setOut(new PrintStream(printed, true));
        try {
            weChat.shareImage(game, picture, false, null);
            weChat.shareLink(game, "Dragon", "Come", "", "https://fxeg.example/play", false, null);
            weChat.shareLink(game, "Dragon", "Again", "", "https://fxeg.example/play", false, null);
        } finally {
            System.setOut(out);
        }
        // (?s) lets the dots span lines. The output must show the image object with a positive
        // byte count, and later a link whose description is "Again".
        assertTrue(printed.toString(), printed.toString().matches("(?s).*shared WXImageObject null [1-9][0-9]* bytes.*description=Again.*"));
        weChat.shareSound("Theme", "Listen", null, "https://fxeg.example/theme.mp3", false, false);
        // After setup four activities were started: the image, the two links and the sound.
        // getNextStartedActivity takes them off one at a time.
        for (int i = 0; i < 4; i++) {
            assertNotNull(shadowOf(game).getNextStartedActivity());
        }
    }
}
