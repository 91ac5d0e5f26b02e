/*
 * Configures every tracker through application meta-data, initialises the SDK base, then drives
 * EglsTracker with event names and JSON data and compares the calls each tracker library recorded
 * in its tracked list. The meta-data is written before EglsBase.initApplication is called, so that
 * call runs against the enable flags and keys. The lists are cleared after that call, so each test
 * sees only the calls made by its own body. The expected strings fix the routing: which names stay
 * with AppsFlyer alone, how JSON data turns into a map, and that a purchase also reaches
 * AbxCommon.
 */
package com.norlavex.support.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.igaworks.v2.abxExtensionApi.AbxCommon;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Unity's track events: the SDK's own names go to AppsFlyer alone, any other to all three trackers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EglsTrackerTest {

    @Before
    public void enableTrackers() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putBoolean("appsflyer_enable", true);
        meta.putBoolean("talkingdata_enable", true);
        meta.putString("talkingdata_app_id", "td-app");
        meta.putString("talkingdata_channel_id", "td-channel");
        meta.putBoolean("adjust_enable", true);
        meta.putString("adjust_app_token", "adj-token");
        // Area 3 is the value the KR purchase test relies on; in SupportRulesTest the string KR
        // also reads back as 3 from getPublishmentArea.
        meta.putInt("EGLS_PUBLISHMENT_AREA", 3);
        meta.putBoolean("igaw_enable", true);
        meta.putString("AdBrixRmAppKey", "abx-key");
        meta.putString("AdBrixRmSecretKey", "abx-secret");
        // The bundle replaces the package's meta-data outright, so only the keys put above are
        // visible to the SDK.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        EglsBase.initApplication(app);
        // Cleared after initialisation so that any call made while initialising is not counted in
        // a test's assertions.
        AppsFlyerLib.tracked.clear();
        TalkingDataGA.tracked.clear();
        Adjust.tracked.clear();
        AbxCommon.tracked.clear();
    }

    @Test
    public void namedEventsGoToAppsFlyerOnly() {
        EglsTracker.getInstance().trackEventCustom("event_level_12", "");
        // A named event's JSON data is dropped: AppsFlyer records null as its value, the same as
        // for the empty data around it.
        EglsTracker.getInstance().trackEventCustom("event_vip_3", "{\"ignored\":1}");
        EglsTracker.getInstance().trackEventCustom("event_tutorial_start", "");

        assertEquals("[trackEvent event_level_12 null, trackEvent event_vip_3 null, trackEvent event_tutorial_start null]",
                AppsFlyerLib.tracked.toString());
        assertEquals("[]", TalkingDataGA.tracked.toString());
        assertEquals("[]", Adjust.tracked.toString());
    }

    @Test
    public void otherEventsGoToAllThreeWithTheirData() {
        // The JSON object reaches AppsFlyer and TalkingData as a map, printed {boss=dragon}, while
        // Adjust gets the name only.
        EglsTracker.getInstance().trackEventCustom("boss_killed", "{\"boss\":\"dragon\"}");
        // Empty data gives AppsFlyer a null value and TalkingData an onEvent with no map at all.
        EglsTracker.getInstance().trackEventCustom("shop_open", "");

        assertEquals("[trackEvent boss_killed {boss=dragon}, trackEvent shop_open null]", AppsFlyerLib.tracked.toString());
        assertEquals("[onEvent boss_killed {boss=dragon}, onEvent shop_open]", TalkingDataGA.tracked.toString());
        assertEquals("[trackEvent boss_killed, trackEvent shop_open]", Adjust.tracked.toString());
    }

    @Test
    public void namesThatOnlyContainALevelPrefixAreCustomEvents() {
        // The level prefix not at the start of the name and a vip suffix that is not a number both
        // fail the named-event match, so these two reach every tracker.
        EglsTracker.getInstance().trackEventCustom("my_event_level_5", "");
        EglsTracker.getInstance().trackEventCustom("event_vip_gold", "");

        assertEquals("[onEvent my_event_level_5, onEvent event_vip_gold]", TalkingDataGA.tracked.toString());
        assertEquals("[trackEvent my_event_level_5, trackEvent event_vip_gold]", Adjust.tracked.toString());
    }

    @Test
    public void aPurchaseInTheKrBuildAlsoReachesIgaw() {
        EglsTracker.getInstance().trackEventPurchase("1200", "EG1", "gems", "Gems");
        assertEquals(1, AbxCommon.tracked.size());
        // Only the prefix is checked, so the order id must follow the word purchase; the rest of
        // the recorded line is left open.
        assertTrue(AbxCommon.tracked.get(0).startsWith("purchase EG1 "));
    }
}
