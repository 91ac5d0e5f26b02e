/*
 * Launches the game and checks that the permission screen comes first. After it is accepted, the
 * action 1000 message must report state 0 and the app's package, version and locale, with
 * MainActivity on top.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Android launches MainActivity; the SDK starts and tells Unity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAllowedTellsUnityTheDeviceAndApp() throws Exception {
        SessionPlayer s = new SessionPlayer().start();
        assertEquals("EglsPermissionActivity", s.top().getClass().getSimpleName());
        s.line("tap btn_permission_ok").line("allow");
        JSONObject init = s.lastUnity(1000);
        assertEquals(0, init.getInt("state"));
        JSONObject message = new JSONObject(init.getString("message"));
        assertEquals("com.selrerex.fxeg", message.getString("package"));
        assertEquals("1.0", message.getString("clientVersion"));
        // en_US is the default locale of a Robolectric run.
        assertEquals("en_US", message.getString("locale"));
        assertTrue(s.top() instanceof MainActivity);
        s.server.stop();
    }
}
