/*
 * Plays a scripted EGLS sign-in session through SessionPlayer. It checks the prompts for empty
 * fields, shows the agreement page, and requires the mail outbox code to register. It then shows a
 * wrong password refused and the registered password signing in again. Each success is checked
 * through the JSON messages recorded in s.unity.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with an EGLS account: empty fields, registration by mail with the outbox code, passwords. */
@RunWith(RobolectricTestRunner.class)
public class SignInAccountTest {

    @Test
    public void registerByMailThenSignInWithThatPassword() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        // Confirming with both fields empty asks for the account first, and with only the account
        // filled it asks for the password.
        s.line("tap btn_signin_channel").line("tap iv_signin_confirm");
        assertEquals("Please enter your account", ShadowToast.getTextOfLatestToast());
        s.line("type et_signin_input1 ann@example.com").line("tap iv_signin_confirm");
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        // The agreement link opens EglsAgreementActivity, whose text starts with "User agreement".
        s.line("tap btn_signin_register").line("tap tv_signin_agreement2");
        assertTrue(s.top() instanceof EglsAgreementActivity);
        assertTrue(((TextView) s.view("tv_agreement_content")).getText().toString().startsWith("User agreement"));
        s.line("tap ib_agreement_close").line("type et_signin_input1 ann@example.com");
        s.line("tap asmstv_signin_getverifycode").line("type et_signin_input2 000000");
        s.line("type et_signin_input3 secret1").line("tap iv_signin_confirm");
        // A made-up code is refused: the code field is emptied and no sign-in message (action
        // 1001) reaches Unity.
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) s.view("et_signin_input2")).getText().toString());
        assertTrue(s.unity.toString(), s.unity.toString().indexOf("\"action\":1001") < 0);

        s.line("code et_signin_input2 ann@example.com").line("tap iv_signin_confirm");
        // The registered account signs in with state 0, type "1" and the mail address as nickname.
        JSONObject in = s.lastUnity(1001);
        assertEquals(0, in.getInt("state"));
        assertEquals("1", in.getString("accountType"));
        assertEquals("ann@example.com", in.getString("nickname"));
        String uid = in.getString("uid");

        // After action 1004 brings the screen back, the EGLS page offers adding an account by
        // address and password.
        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_egls");
        s.line("tap btn_signin_add").line("type et_signin_input1 ann@example.com");
        s.line("type et_signin_input3 wrong1").line("tap iv_signin_confirm");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A wrong password adds no sign-in message and leaves the address in the account field for
        // another try.
        assertEquals(1, count(s, "\"action\":1001"));
        assertEquals("ann@example.com", ((TextView) s.view("et_signin_input1")).getText().toString());

        s.line("type et_signin_input3 secret1").line("tap iv_signin_confirm");
        assertEquals(uid, s.lastUnity(1001).getString("uid"));
        // Two successful sign-ins are counted by the substring "state":0,"token", which depends on
        // those keys appearing next to each other in the message.
        assertEquals(2, count(s, "\"state\":0,\"token\""));
        s.server.stop();
    }

    /**
     * Counts recorded Unity messages containing the given text; a message holding it twice still
     * counts once.
     */
    private static int count(SessionPlayer s, String part) {
        int n = 0;
        for (String m : s.unity) {
            n += m.contains(part) ? 1 : 0;
        }
        return n;
    }
}
