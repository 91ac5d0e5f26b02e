/*
 * Starts the game with storage allowed and clears the tracked lists of the AppsFlyer, TalkingData
 * and Adjust classes. It then sends two action 1011 lines and compares what each tracker received.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity tracks a custom event; the manifest's trackers get it, a level event goes to AppsFlyer alone. */
@RunWith(RobolectricTestRunner.class)
public class TrackEventTest {

    @Test
    public void unityEventReachesTheEnabledTrackers() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        // Cleared after start, so events tracked during start-up do not count.
        AppsFlyerLib.tracked.clear();
        TalkingDataGA.tracked.clear();
        Adjust.tracked.clear();
        // trackData is itself an escaped JSON string and arrives as a map, shown as {boss=dragon}.
        s.line("{\"action\":1011,\"trackEvent\":\"boss_killed\",\"trackData\":\"{\\\"boss\\\":\\\"dragon\\\"}\"}");
        s.line("{\"action\":1011,\"trackEvent\":\"event_level_12\"}");
        // The level event, sent without trackData, appears with null data, and only AppsFlyer's
        // list holds it.
        assertEquals("[trackEvent boss_killed {boss=dragon}, trackEvent event_level_12 null]", AppsFlyerLib.tracked.toString());
        assertEquals("[onEvent boss_killed {boss=dragon}]", TalkingDataGA.tracked.toString());
        assertEquals("[trackEvent boss_killed]", Adjust.tracked.toString());
        s.server.stop();
    }
}
