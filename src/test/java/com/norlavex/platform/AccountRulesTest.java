/*
 * Checks the rules behind the bind, user-center and real-name screens without starting a game
 * session. It covers which account types may open the classic bind screen and which result code
 * each child screen returns when closed. It also pins the phone and mail masking those screens
 * display.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.usercenter.EglsAuthenticationActivity;
import com.norlavex.platform.usercenter.EglsInfoBindActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the bind, user-center and real-name screens rest on (no game start). */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void onlyAGuestMayBindClassically() {
        // eglsBind starts its screen from EglsBase.gameActivity, so the test makes that a live
        // activity whose shadow records started Intents.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        EglsBase.gameActivity = game;
        // Types "1" to "6" are tried before "0". getNextStartedActivity consumes the Intent, so
        // each pass sees only what its own eglsBind call started, and null means nothing opened.
        for (String status : new String[]{"1", "2", "3", "4", "5", "6", "0"}) {
            AccountInfo account = new AccountInfo();
            account.setAccountType(status);
            PlatformHelper.getInstance().setCachedAccount(account);
            EglsPlatform.eglsBind();
            Intent started = shadowOf(game).getNextStartedActivity();
            if (status.equals("0")) {
                assertEquals(EglsChannelBindActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(status, started);
            }
        }
    }

    @Test
    public void childScreensClosedWithoutSuccessReportTheirCancelStep() {
        // The screen reads clientAction as the ordinal of an Action.Step, so the test passes it
        // the same way callers do.
        Intent bind = new Intent().putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal());
        Activity infoBind = Robolectric.buildActivity(EglsInfoBindActivity.class, bind).setup().get();
        // Closing without a successful bind must return the BIND_CANCEL ordinal as the activity
        // result, not a success step.
        infoBind.findViewById(R.id.ib_infobind_close).performClick();
        assertEquals(Action.Step.BIND_CANCEL.ordinal(), shadowOf(infoBind).getResultCode());

        Activity auth = Robolectric.buildActivity(EglsAuthenticationActivity.class).setup().get();
        auth.findViewById(R.id.ib_authentication_close).performClick();
        assertEquals(Action.Step.REAL_NAME_AUTHENTICATION_CANCEL.ordinal(), shadowOf(auth).getResultCode());
    }

    @Test
    public void mobileAndMailAreMaskedForDisplay() {
        // An 11-digit number keeps its first 3 and last 4 digits with 4 stars between; a 7-digit
        // number keeps only the first and last digit with 5 stars.
        assertEquals("138****5678", FormatUtil.hidePhoneNumber("13812345678"));
        assertEquals("1*****7", FormatUtil.hidePhoneNumber("1234567"));
        // The local part "abcdef" keeps 3 characters and stars 3; "abc" keeps 1 and stars 2. A
        // string with no @ comes back unchanged.
        assertEquals("abc***@mail.com", FormatUtil.hideEmail("abcdef@mail.com"));
        assertEquals("a**@mail.com", FormatUtil.hideEmail("abc@mail.com"));
        assertEquals("not-a-mail", FormatUtil.hideEmail("not-a-mail"));
    }
}
