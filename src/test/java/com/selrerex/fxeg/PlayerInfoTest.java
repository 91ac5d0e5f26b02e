/*
 * Runs a scripted session in which the test server reports the GOVERNMENT version status and the
 * build is set to CN area 1. A guest is sent straight to real-name authentication, and Unity 1009
 * reports an empty identity number until a number is accepted. The session binds a mobile number,
 * opens the user center through the floating menu and checks the masked number and the dial intent
 * for customer service. It then passes authentication from the security page and rebinds the
 * mobile number, checking the new masked value.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.usercenter.EglsAuthenticationActivity;
import com.norlavex.platform.usercenter.EglsUserCenterActivity;
import com.norlavex.support.base.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The player info with the parts of bind and user center that a CN build under real-name rules offers: Unity 1009 before and
 * after real-name authentication, a mobile bind, mobile rebind and the customer-service call.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoTest {

    @Test
    public void identityNumberIsEmptyUntilRealNameAuthenticationThenReported() throws Exception {
        SessionPlayer s = new SessionPlayer().start();
        // The status is set before any step runs, so the whole session follows real-name rules.
        s.server.versionStatus = "GOVERNMENT";
        s.line("tap btn_permission_ok").line("allow");
        // Set after the permission steps and before login, so login runs as a CN build.
        Settings.eglsPublishmentArea = 1; // a CN build (meta-data EGLS_PUBLISHMENT_AREA 1)
        s.line("{\"action\":1001}").line("tap btn_checkrules_agree").line("tap ib_signin_guest");
        assertTrue(s.top() instanceof EglsAuthenticationActivity);
        s.line("{\"action\":1009}");
        assertEquals("", identity(s));
        s.line("type et_authentication_realname Zhang San").line("type et_authentication_number 110105194912310021")
                .line("tap btn_authentication_submit");
        // The first identity number is refused with a toast, and the identity stays empty.
        assertEquals("The name or identity number is not valid", ShadowToast.getTextOfLatestToast());

        s.line("{\"action\":1008}").line("tap ib_guestbind_egls").line("type et_guestbind_input1 13812345678")
                .line("tap asmstv_guestbind_getverifycode").line("code et_guestbind_input2 13812345678")
                .line("type et_guestbind_input3 secret12").line("tap btn_guestbind_confirm");
        assertEquals("1", s.lastUnity(1008).getString("accountType"));

        s.line("touch iv_floatemenu_icon_img").line("tap ib_floatemenu_guide_usercenter");
        assertTrue(s.top() instanceof EglsUserCenterActivity);
        // The bound number is shown masked as the first three and last four digits.
        assertEquals("138****5678", ((TextView) s.view("asmstv_security_infobind_mobile_content")).getText().toString());
        s.line("tap asmstv_usercenter_rechargerecord").line("tap ib_usercenter_bottomcontact");
        // The newest log entry is the dial intent started by the contact button.
        assertTrue(s.log.get(s.log.size() - 1).contains("action.DIAL"));

        s.line("tap asmstv_usercenter_security").line("tap ib_security_identity")
                .line("type et_authentication_realname Zhang San").line("type et_authentication_number 11010519491231002X")
                .line("tap btn_authentication_submit");
        // A valid number returns to the user center, and the identity button is hidden from then
        // on.
        assertTrue(s.top() instanceof EglsUserCenterActivity);
        assertEquals(View.GONE, s.view("ib_security_identity").getVisibility());
        s.line("{\"action\":1009}");
        assertEquals("11010519491231002X", identity(s));

        // The rebind first verifies the old number with its code, then takes the new number and
        // its code.
        s.line("tap ib_security_infobind_mobile").line("tap asmstv_infobind_get_verifycode")
                .line("code et_infobind_input_second 13812345678").line("tap btn_infobind_submit")
                .line("type et_infobind_input_first 13900001111").line("tap asmstv_infobind_get_verifycode")
                .line("code et_infobind_input_second 13900001111").line("tap btn_infobind_submit");
        assertEquals("139****1111", ((TextView) s.view("asmstv_security_infobind_mobile_content")).getText().toString());
    }

    /**
     * playerInfo is itself a JSON string inside the reply, so it is parsed again to reach
     * identityNumber.
     */
    private static String identity(SessionPlayer s) throws Exception {
        return new JSONObject(s.lastUnity(1009).getString("playerInfo")).getString("identityNumber");
    }
}
