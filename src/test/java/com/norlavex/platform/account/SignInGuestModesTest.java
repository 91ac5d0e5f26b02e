/*
 * Plays a guest session through SessionPlayer. It checks the guest sign-in, the welcome banner and
 * the saved-player row, then auto mode (1) and fast mode (2) signing the cached guest in silently.
 * Finally a registered EGLS account is saved and offered in masked form when mode 1 shows the
 * screen after a sign-out.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.components.FloatBannerManager;
import com.norlavex.platform.db.DatabaseManager;
import com.norlavex.platform.views.EglsFloateBannerView;
import com.norlavex.support.components.EglsBase;
import com.selrerex.fxeg.MainActivity;
import com.selrerex.fxeg.SessionPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Guest sign-in, the saved accounts, auto (1) and fast (2) modes. */
@RunWith(RobolectricTestRunner.class)
public class SignInGuestModesTest {

    @Test
    public void guestThenCachedAccountsAndModes() throws Exception {
        SessionPlayer s = new SessionPlayer().start().line("tap btn_permission_ok").line("allow");
        s.line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":0}").line("tap btn_checkrules_agree");
        // Confirming on the first page without choosing a channel signs in a guest: state 0, type
        // "0", nickname "Guest".
        s.line("tap iv_signin_confirm");
        JSONObject guest = s.lastUnity(1001);
        assertEquals(0, guest.getInt("state"));
        assertEquals("0", guest.getString("accountType"));
        assertEquals("Guest", guest.getString("nickname"));
        assertTrue(s.top() instanceof MainActivity);
        // After sign-in the game activity is on top and carries the floating banner view.
        assertNotNull(SessionPlayer.find(s.top().getWindow().getDecorView(), EglsFloateBannerView.class));
        // a second notice while the banner shows takes its place
        FloatBannerManager.getInstance().showBanner("Welcome back", false);
        // "wait 0" lets the queued banner update run before its text is read.
        s.line("wait 0");
        assertEquals("Welcome back", ((TextView) s.view("tv_floatebanner_hello")).getText().toString());
        // The saved-players query puts the last used account first, so the first row is the guest
        // just signed in.
        Cursor saved = new DatabaseManager(s.top()).queryPlayersWithLast();
        assertTrue(saved.moveToFirst());
        assertEquals("0", saved.getString(saved.getColumnIndex("account_type")));
        saved.close();

        // auto and fast modes sign the cached guest in and the screen never shows
        for (int mode = 1; mode <= 2; mode++) {
            // The before count proves each mode sends exactly one Unity message, carrying the
            // guest's uid.
            int before = s.unity.size();
            s.line("wait 2").line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":" + mode + "}");
            assertEquals(before + 1, s.unity.size());
            assertEquals(guest.getString("uid"), s.lastUnity(1001).getString("uid"));
            assertTrue(s.top() instanceof MainActivity);
        }

        // an EGLS account joins the saved ones; after a log out the screen offers it
        s.line("wait 2").line("{\"action\":1004}");
        // the sign-in screen took the banner down
        assertNull(SessionPlayer.find(EglsBase.gameActivity.getWindow().getDecorView(), EglsFloateBannerView.class));
        // Registers a second account by mail so there is an EGLS account among the saved ones.
        s.line("tap btn_signin_channel").line("tap ib_signin_egls");
        s.line("tap btn_signin_register").line("type et_signin_input1 bob@example.com");
        s.line("tap asmstv_signin_getverifycode").line("code et_signin_input2 bob@example.com");
        s.line("type et_signin_input3 secret2").line("tap iv_signin_confirm");
        String bob = s.lastUnity(1001).getString("uid");
        // Action 1002 then a mode 1 request: the test expects the screen to show instead of
        // signing in silently.
        s.line("wait 2").line("{\"action\":1002}").line("{\"action\":1001,\"loginType\":\"classic\",\"loginMode\":1}");
        assertEquals(View.VISIBLE, s.view("ll_signin_root").getVisibility());
        // The nickname is masked as hideEmail does, with "bob" keeping one letter and two stars.
        assertEquals("b**@example.com", ((TextView) s.view("tv_signin_nickname")).getText().toString());
        // Picking row 0 of the saved list signs in the EGLS account as type "1" with its uid.
        s.line("tap btn_signin_channel").line("tap ib_signin_egls").line("tap lv_signin_list 0");
        assertEquals(bob, s.lastUnity(1001).getString("uid"));
        assertEquals("1", s.lastUnity(1001).getString("accountType"));
        s.server.stop();
    }
}
