/*
 * Plays a game start with storage allowed, then sends one reward-ad request as a Unity line. It
 * checks which replies Unity gets back. Only messages recorded after the request are parsed, so
 * start-up traffic cannot affect the comparison.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Unity asks for a reward ad; AdMob shows it to the end and Unity hears ad_show, then ad_close. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    @Test
    public void rewardAdShowsAndCloses() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        int before = s.unity.size();
        s.line("{\"action\":1012,\"adType\":\"reward\",\"adData\":\"{\\\"codeId\\\":\\\"945000001\\\"}\"}");
        List<String> events = new ArrayList<>();
        for (String m : s.unity.subList(before, s.unity.size())) {
            // Each recorded message is parsed from its first brace, and its message field is a
            // JSON string that is parsed again to read adEvent.
            JSONObject o = new JSONObject(m.substring(m.indexOf('{')));
            events.add(o.getInt("action") + " " + new JSONObject(o.getString("message")).getString("adEvent"));
        }
        assertEquals("[1012 ad_show, 1012 ad_close]", events.toString());
        s.server.stop();
    }
}
