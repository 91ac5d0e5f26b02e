/*
 * Plays one long session. A guest account is bound to a mail address and a purchase is sent, then
 * the user center opens from the floating menu. There the mail is rebound, the recharge records
 * are listed and the password is changed. Signing in afterwards fails with the old password and
 * succeeds with the new one. Views are found by id name in the dialog or activity on top, and each
 * typed code is the server's last code for that address.
 */
package com.selrerex.fxeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavex.platform.usercenter.EglsUserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The user center of a mail account: mail rebind, recharge records, password change. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void rebindsTheMailListsTheRecordsAndChangesThePassword() throws Exception {
        // Action 1001 is followed by accepting the rules and a guest sign-in, then action 1008 by
        // binding that guest to a mail address with a server-issued code.
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow")
                .line("{\"action\":1001}").line("tap btn_checkrules_agree").line("tap ib_signin_guest")
                .line("{\"action\":1008}").line("tap ib_guestbind_egls")
                .line("type et_guestbind_input1 player@example.com").line("tap asmstv_guestbind_getverifycode")
                .line("code et_guestbind_input2 player@example.com").line("type et_guestbind_input3 secret12")
                .line("tap btn_guestbind_confirm");
        // a purchase the player cancels leaves an unpaid order on the server (after the 1.5 s cooldown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Action 1006 with amount 6 for gem6; its unpaid order is the one record listed later.
        s.line("{\"action\":1006,\"amount\":\"6\",\"productId\":\"gem6\",\"productName\":\"Gems\"}");

        // The floating icon is opened with touch, a press and lift on its centre, before the user
        // center entry is tapped.
        s.line("touch iv_floatemenu_icon_img").line("tap ib_floatemenu_guide_usercenter");
        assertTrue(s.top() instanceof EglsUserCenterActivity);
        // The bound mail shows masked, as pla*** for player.
        assertEquals("pla***@example.com", text(s, "asmstv_security_infobind_mail_content"));

        // The same form runs twice: first the current address is verified with its code, then the
        // new address is typed and verified.
        s.line("tap ib_security_infobind_mail").line("tap asmstv_infobind_get_verifycode")
                .line("code et_infobind_input_second player@example.com").line("tap btn_infobind_submit")
                .line("type et_infobind_input_first new@example.com").line("tap asmstv_infobind_get_verifycode")
                .line("code et_infobind_input_second new@example.com").line("tap btn_infobind_submit");
        assertTrue(s.top() instanceof EglsUserCenterActivity);
        // The three-letter name masks as n**, unlike player's pla***.
        assertEquals("n**@example.com", text(s, "asmstv_security_infobind_mail_content"));

        s.line("tap asmstv_usercenter_rechargerecord");
        // Exactly one record, the unpaid order from the purchase above.
        assertEquals(1, ((ListView) s.view("lv_rechargerecord_list")).getAdapter().getCount());

        s.line("tap asmstv_usercenter_security").line("tap ib_usercenter_bottommodify")
                .line("type et_modify_old_password secret12").line("type et_modify_new_password secret34")
                .line("type et_modify_recheck_password secret34").line("tap btn_modify_submit");
        // After the password change the user center is gone and MainActivity is on top again.
        assertTrue(s.top() instanceof MainActivity);
        s.line("{\"action\":1004}").line("tap btn_signin_add").line("type et_signin_input1 new@example.com")
                .line("type et_signin_input3 secret12").line("tap iv_signin_confirm");
        // The old password is rejected with a toast.
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        s.line("type et_signin_input3 secret34").line("tap iv_signin_confirm");
        // The new password signs in: action 1001 reports state 0 with the new mail as nickname.
        assertEquals(0, s.lastUnity(1001).getInt("state"));
        assertEquals("new@example.com", s.lastUnity(1001).getString("nickname"));
    }

    /**
     * Reads the current text of the view with this id name, found as SessionPlayer.view finds it.
     */
    private static String text(SessionPlayer s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }
}
