/*
 * Plays a scripted session through SessionPlayer: accept permissions, sign in as a guest, open the
 * bind screen through Unity 1008, and bind a mail account with a verification code. The script
 * lines tap views by id, type text, send JSON actions as Unity messages and press back; lastUnity
 * returns the newest reply to an action. A wrong code gives state 2 and a success state 0 with
 * account type 1. A second guest whose mail is already taken backs out with state 1. A light bind
 * with accountType 2 then succeeds without any screen.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;

import com.norlavex.platform.components.PlatformHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A guest binds to a mail account (with the outbox's code) or, lightly, to Google. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {

    @Test
    public void guestBindsToMailWithTheCodeThenATakenMailIsRefusedAndGoogleBindsLightly() throws Exception {
        // The code 000000 is typed on purpose so that the first confirm fails.
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow")
                .line("{\"action\":1001}").line("tap btn_checkrules_agree").line("tap ib_signin_guest")
                .line("{\"action\":1008}").line("tap ib_guestbind_egls")
                .line("type et_guestbind_input1 player@example.com").line("tap asmstv_guestbind_getverifycode")
                .line("type et_guestbind_input2 000000").line("type et_guestbind_input3 secret12")
                .line("tap btn_guestbind_confirm");
        assertEquals(2, s.lastUnity(1008).getInt("state"));
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());

        // The code line enters the code that was sent to the given address, and the second confirm
        // succeeds.
        s.line("code et_guestbind_input2 player@example.com").line("tap btn_guestbind_confirm");
        JSONObject bound = s.lastUnity(1008);
        assertEquals(0, bound.getInt("state"));
        assertEquals("1", bound.getString("accountType"));
        assertEquals("player@example.com", bound.getString("nickname"));
        // The cached account is updated along with the reply to Unity.
        assertEquals("1", PlatformHelper.getInstance().getCachedAccount().getAccountType());

        // a second guest: the server refuses the mail as taken
        s.line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_guest")
                .line("{\"action\":1008}").line("tap ib_guestbind_egls")
                .line("type et_guestbind_input1 player@example.com").line("tap asmstv_guestbind_getverifycode");
        assertEquals("player@example.com is already in use", ShadowToast.getTextOfLatestToast());
        // Two presses of back close the bind screens, and the game gets state 1.
        s.line("back").line("back");
        assertEquals(1, s.lastUnity(1008).getInt("state"));

        // The light bind needs no screen; the accountType given is echoed in the reply and stored
        // in the cached account.
        s.line("{\"action\":1008,\"bindType\":\"lightly\",\"accountType\":\"2\"}");
        assertEquals(0, s.lastUnity(1008).getInt("state"));
        assertEquals("2", s.lastUnity(1008).getString("accountType"));
        assertEquals("2", PlatformHelper.getInstance().getCachedAccount().getAccountType());
    }
}
