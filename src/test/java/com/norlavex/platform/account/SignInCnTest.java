/*
 * Plays a CN-build session through SessionPlayer. The publishment area meta value is set to "1"
 * before start so the CN sign-in page is used. WeChat and QQ each sign in with one tap, and
 * registration takes a mobile number with the outbox code.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in in the CN build: WeChat through WXEntryActivity, QQ, registration by mobile. */
@RunWith(RobolectricTestRunner.class)
public class SignInCnTest {

    @Test
    public void weChatQqAndMobileRegistration() throws Exception {
        SessionPlayer s = new SessionPlayer().meta("EGLS_PUBLISHMENT_AREA", "1").start();
        s.line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        // One tap on WeChat completes the sign-in: type "4" with a nickname starting "WeChat ".
        s.line("tap ib_signin_wechat");
        assertEquals("4", s.lastUnity(1001).getString("accountType"));
        assertTrue(s.lastUnity(1001).getString("nickname").startsWith("WeChat "));

        // After action 1004 reopens the screen, QQ signs in as type "5" with a fixed test
        // nickname.
        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_qq");
        assertEquals("5", s.lastUnity(1001).getString("accountType"));
        assertEquals("QQ Test Player", s.lastUnity(1001).getString("nickname"));

        s.line("wait 2").line("{\"action\":1004}").line("tap btn_signin_channel").line("tap ib_signin_egls");
        // In the CN build the register form takes a mobile number, and the code is read from the
        // outbox for that number.
        s.line("tap btn_signin_register").line("type et_signin_input1 13800138000");
        s.line("tap asmstv_signin_getverifycode").line("code et_signin_input2 13800138000");
        s.line("type et_signin_input3 secret1").line("tap iv_signin_confirm");
        JSONObject mobile = s.lastUnity(1001);
        assertEquals(0, mobile.getInt("state"));
        assertEquals("1", mobile.getString("accountType"));
        // A mobile registration yields a type "1" account whose nickname is the number itself.
        assertEquals("13800138000", mobile.getString("nickname"));
        s.server.stop();
    }
}
