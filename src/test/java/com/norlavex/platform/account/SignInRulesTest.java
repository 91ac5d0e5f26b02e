/*
 * Tests the sign-in screens directly, with no server. The page stack and back key, responses from
 * handleResultFromPlatform, and the KR terms gate are driven by clicks and direct calls. setUp
 * resets the static SdkConfig state and caches a type "1" account with a user account but no
 * password. An SDKActionHandler proxy records each callback so tests can tell whether and how the
 * screen reported back.
 */
package com.norlavex.platform.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.R;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKActionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The rules the sign-in pages rest on: the page stack and back key, modes, error answers, the terms gate. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    /**
     * Holds the SDKActionHandler calls in order as name plus arguments; it is rebuilt per test
     * because JUnit makes a new instance each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        EglsBase.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda returns the boolean from add, which Java ignores for void interface methods.
        EglsBase.setSDKActionHandler((SDKActionHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SDKActionHandler.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a))));
        // SdkConfig keeps static state across tests, so notice, account type and busy flag are
        // reset before each one.
        SdkConfig.setNoticeShown(true);
        SdkConfig.setAccountType(0);
        SdkConfig.setBusy(false);
        AccountInfo cached = new AccountInfo();
        cached.setAccountType("1");
        cached.setUserAccount("ann@example.com", true);
        PlatformHelper.getInstance().setCachedAccount(cached);
    }

    @After
    public void tearDown() {
        // These statics are changed by tests here and would otherwise leak into later tests.
        Settings.eglsPublishmentArea = 0;
        SdkConfig.agreementAccepted = false;
        SdkConfig.policyAccepted = false;
    }

    private static EglsSignInActivity signIn() {
        return Robolectric.buildActivity(EglsSignInActivity.class,
                new Intent(EglsBase.gameActivity, EglsSignInActivity.class)).setup().get();
    }

    @Test
    public void backPopsThePagesThenClosesWithState1() {
        EglsSignInActivity a = signIn();
        assertEquals(Action.Page.SIGN_IN_PLAYER_INFO.ordinal(), a.getAction());
        a.findViewById(R.id.btn_signin_channel).performClick();
        a.findViewById(R.id.ib_signin_egls).performClick();
        a.findViewById(R.id.btn_signin_register).performClick();
        assertEquals(Action.Page.SIGN_IN_REGISTER_VERIFY.ordinal(), a.getAction());
        // outside CN registration takes a mail address only, and the agreement must stay ticked
        ((TextView) a.findViewById(R.id.et_signin_input1)).setText("13800138000");
        a.findViewById(R.id.iv_signin_confirm).performClick();
        assertEquals(a.getString(R.string.egls_agp_sys_tip_22), ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_signin_input1)).setText("ann@example.com");
        ((TextView) a.findViewById(R.id.et_signin_input2)).setText("123456");
        ((TextView) a.findViewById(R.id.et_signin_input3)).setText("secret1");
        // Clicking the check box unticks the agreement, so a filled form is then refused with tip
        // 27.
        a.findViewById(R.id.ib_signin_check).performClick();
        a.findViewById(R.id.iv_signin_confirm).performClick();
        assertEquals(a.getString(R.string.egls_agp_sys_tip_27), ShadowToast.getTextOfLatestToast());

        // Back pops the pages in reverse order of opening: EGLS page, channel select, then player
        // info.
        int[] back = {Action.Page.SIGN_IN_EGLS.ordinal(), Action.Page.SIGN_IN_CHANNEL_SELECT.ordinal(),
                Action.Page.SIGN_IN_PLAYER_INFO.ordinal()};
        for (int page : back) {
            a.onBackPressed();
            assertEquals(page, a.getAction());
        }
        assertTrue(calls.isEmpty());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Only a back on the first page closes the screen. It reports one onHandleLogin with 1 and
        // four nulls, and clears the notice-shown flag.
        assertEquals("[onHandleLogin[1, null, null, null, null]]", calls.toString());
        assertFalse(SdkConfig.isNoticeShown());
    }

    @Test
    public void autoModeWithAClearedPasswordShowsTheFormThenAnswersPickTheTip() {
        SdkConfig.setNoticeShown(false);
        SdkConfig.setAccountType(1);
        EglsSignInActivity a = signIn();
        // the cached account has no password (reset): the form shows with the account filled in
        assertEquals(Action.Page.SIGN_IN_EGLS.ordinal(), a.getAction());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_signin_root).getVisibility());
        assertEquals("ann@example.com", ((TextView) a.findViewById(R.id.et_signin_input1)).getText().toString());
        assertEquals(a.getString(R.string.egls_agp_sys_tip_9), ShadowToast.getTextOfLatestToast());

        // a wrong password on the form shows the server's words; from another page a general tip
        a.handleResultFromPlatform(1, Action.Request.LOGIN.ordinal(), Action.Response.AUTHENTICATION_FAIL.ordinal(), "Wrong password");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertEquals(Action.Page.SIGN_IN_PLAYER_INFO.ordinal(), a.getAction());
        // From player info the same answer shows general tip 9 and moves the screen to the EGLS
        // form.
        a.handleResultFromPlatform(1, Action.Request.LOGIN.ordinal(), Action.Response.AUTHENTICATION_FAIL.ordinal(), "Wrong password");
        assertEquals(a.getString(R.string.egls_agp_sys_tip_9), ShadowToast.getTextOfLatestToast());
        assertEquals(Action.Page.SIGN_IN_EGLS.ordinal(), a.getAction());

        // a failed sign-in keeps the screen (not busy) and marks the notice shown; a lost token closes it in auto mode
        SdkConfig.setNoticeShown(false);
        // A failed quick sign-in keeps the screen open and marks the notice as shown.
        a.handleResultFromPlatform(1, Action.Request.LOGIN_QUICK.ordinal(), Action.Response.LOGIN_FAIL.ordinal(), "");
        assertTrue(SdkConfig.isNoticeShown());
        assertFalse(a.isFinishing());
        // A token failure on the account query closes the screen while auto mode is set.
        a.handleResultFromPlatform(1, Action.Request.QUERY_ACCOUNT.ordinal(), Action.Response.TOKEN_FAIL.ordinal(), "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void krTermsGateNeedsBothTicksAndForgetsHalfTicks() {
        // Area 3 selects the KR terms page, with separate agreement and policy ticks.
        Settings.eglsPublishmentArea = 3;
        Activity rules = Robolectric.buildActivity(EglsCheckRulesActivity.class).setup().get();
        // One tick records acceptance but leaves the page open; closing clears it again and
        // reports false.
        rules.findViewById(R.id.ib_checkrules_agreement_kr).performClick();
        assertTrue(SdkConfig.agreementAccepted);
        assertFalse(rules.isFinishing());
        rules.findViewById(R.id.ib_checkrules_close).performClick();
        assertFalse(SdkConfig.agreementAccepted);
        assertEquals("[onHandleAgreement[false]]", calls.toString());

        rules = Robolectric.buildActivity(EglsCheckRulesActivity.class).setup().get();
        // With both ticked the page finishes, opens sign-in and reports true, after the earlier
        // false.
        rules.findViewById(R.id.ib_checkrules_policy_kr).performClick();
        rules.findViewById(R.id.ib_checkrules_agreement_kr).performClick();
        assertTrue(rules.isFinishing());
        assertEquals(EglsSignInActivity.class.getName(), shadowOf(rules).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[onHandleAgreement[false], onHandleAgreement[true]]", calls.toString());
    }
}
