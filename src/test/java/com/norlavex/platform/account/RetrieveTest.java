/*
 * Plays a scripted session through SessionPlayer against its test server. The script registers by
 * mail, signs out, and resets the password by mail with a code. Then the old password is refused
 * and the reset credentials sign in to the same uid. Script lines tap views by id, type text, fill
 * a field from the mail outbox with "code", wait, or send a JSON action to the SDK. Messages sent
 * to Unity are collected in s.unity.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlavex.support.views.EglsFloateProgress;
import com.selrerex.fxeg.SessionPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password is reset by mail with a code (a wrong code is refused); the new password signs in. */
@RunWith(RobolectricTestRunner.class)
public class RetrieveTest {

    @Test
    public void resetByMailThenSignInWithTheNewPassword() throws Exception {
        // Passes the permission prompt, asks for a classic sign-in in mode 0 with action 1001, and
        // accepts the terms.
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        s.line("tap btn_signin_channel").line("tap btn_signin_register").line("type et_signin_input1 ann@example.com");
        s.line("tap asmstv_signin_getverifycode").line("code et_signin_input2 ann@example.com");
        s.line("type et_signin_input3 secret1").line("tap iv_signin_confirm");
        // The uid from registration is kept so the final sign-in can be shown to reach the same
        // account.
        String uid = s.lastUnity(1001).getString("uid");

        // Action 1004 brings the sign-in screen back, and the path goes through the EGLS account
        // page to the retrieve screen.
        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_egls");
        s.line("tap btn_signin_add").line("tap btn_signin_forget").line("tap btn_retrieve_email");
        s.line("type et_retrieve_account ann@example.com").line("tap btn_retrieve_confirm");
        // Confirming before any code is entered is stopped with a prompt.
        assertEquals("Please enter the verification code", ShadowToast.getTextOfLatestToast());
        s.line("tap asmstv_retrieve_verify").line("type et_retrieve_verify 000000").line("tap btn_retrieve_confirm");
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the retrieve screen on top, with no progress view left covering the
        // form.
        assertTrue(s.top() instanceof EglsRetrieveActivity);
        assertNull("no progress left over the form", SessionPlayer.find(s.top().getWindow().getDecorView(), EglsFloateProgress.class));
        // The correct code from the outbox completes the reset and returns to the sign-in screen.
        s.line("code et_retrieve_verify ann@example.com").line("tap btn_retrieve_confirm");
        assertTrue(s.top() instanceof EglsSignInActivity);
        // Counts the Unity messages so far; the refused sign-in below must not add one.
        int signIns = s.unity.size();

        s.line("type et_signin_input1 ann@example.com").line("type et_signin_input3 secret1").line("tap iv_signin_confirm");
        // The password used at registration no longer works after the reset.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(signIns, s.unity.size());
        // Filling the password field from the outbox signs in, adds exactly one Unity message, and
        // returns the registration uid.
        s.line("code et_signin_input3 ann@example.com").line("tap iv_signin_confirm");
        assertEquals(uid, s.lastUnity(1001).getString("uid"));
        assertEquals(signIns + 1, s.unity.size());
        s.server.stop();
    }
}
