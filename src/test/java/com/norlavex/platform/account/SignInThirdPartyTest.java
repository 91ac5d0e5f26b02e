package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;

import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 through the sign-in stand-ins: Google and Facebook on the screen, lightly with CR. */
@RunWith(RobolectricTestRunner.class)
public class SignInThirdPartyTest {

    @Test
    public void googleFacebookAndCrSignIn() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        s.line("tap btn_signin_google");
        JSONObject google = s.lastUnity(1001);
        assertEquals("2", google.getString("accountType"));
        assertEquals("Test Player", google.getString("nickname"));

        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_facebook");
        assertEquals("3", s.lastUnity(1001).getString("accountType"));

        // the same Google identity signs in to the same account, without the screen
        s.line("wait 2").line("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"2\"}");
        assertEquals(google.getString("uid"), s.lastUnity(1001).getString("uid"));

        s.line("wait 2").line("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"6\"}").line("page");
        JSONObject cr = s.lastUnity(1001);
        assertEquals(0, cr.getInt("state"));
        assertEquals("6", cr.getString("accountType"));
        assertEquals("Crunchyroll Player", cr.getString("nickname"));
        s.server.stop();
    }
}
