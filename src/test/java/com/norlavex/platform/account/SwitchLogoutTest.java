/*
 * Plays one session through a SessionPlayer and checks which activity is on top and how many Unity
 * messages arrive. It covers an auto sign-in (loginMode 1) confirmed on the screen, then a 1004
 * that shows the screen, which is closed with state 1. Next comes a silent auto sign-in that adds
 * exactly one message while MainActivity stays on top. Last, after 1002, the same auto request
 * shows the screen again and sends nothing until it is confirmed.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selrerex.fxeg.MainActivity;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unity 1004 opens the sign-in screen again; after Unity 1002 auto sign-in shows the screen. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLogoutTest {

    /**
     * The same auto request is reused at every step, so only the preceding 1004 or 1002 decides
     * whether the screen shows.
     */
    private static final String AUTO = "{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":1}";

    @Test
    public void switchShowsTheScreenAndLogOutStopsSilentSignIn() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line(AUTO).line("tap btn_checkrules_agree").line("tap iv_signin_confirm");
        assertEquals(0, s.lastUnity(1001).getInt("state"));

        s.line("wait 2").line("{\"action\":1004}");
        assertTrue(s.top() instanceof EglsSignInActivity);
        assertEquals(View.VISIBLE, s.view("ll_signin_root").getVisibility());
        s.line("tap ib_signin_close");
        assertEquals(1, s.lastUnity(1001).getInt("state"));

        // The count taken here shows that the silent sign-in adds exactly one reply and that,
        // after 1002, no reply is added until the screen is confirmed.
        int before = s.unity.size();
        s.line("wait 2").line(AUTO);
        assertTrue(s.top() instanceof MainActivity);
        assertEquals(0, s.lastUnity(1001).getInt("state"));
        assertEquals(before + 1, s.unity.size());

        s.line("wait 2").line("{\"action\":1002}").line(AUTO);
        assertTrue(s.top() instanceof EglsSignInActivity);
        assertEquals(View.VISIBLE, s.view("ll_signin_root").getVisibility());
        assertEquals(before + 1, s.unity.size());
        s.line("tap iv_signin_confirm");
        assertEquals(0, s.lastUnity(1001).getInt("state"));
        assertTrue(s.top() instanceof MainActivity);
        s.server.stop();
    }
}
