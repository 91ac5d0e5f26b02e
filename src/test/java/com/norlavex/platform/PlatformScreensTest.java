/*
 * Builds each platform screen from the Intent extras its callers put in and checks the close
 * button it looks up is present. It also covers back-key paging, a notice closing only the top
 * screen, channel names on the security page, and the version comparison. setUp gives every test a
 * live game activity and a cached account of type "1". open() is the shared builder, and tearDown
 * restores the publishment area that some tests change.
 */
package com.norlavex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlavex.platform.account.EglsAgreementActivity;
import com.norlavex.platform.account.EglsChannelBindActivity;
import com.norlavex.platform.account.EglsCheckRulesActivity;
import com.norlavex.platform.account.EglsPolicyActivity;
import com.norlavex.platform.account.EglsRetrieveActivity;
import com.norlavex.platform.account.EglsSignInActivity;
import com.norlavex.platform.components.PlatformHelper;
import com.norlavex.platform.components.SdkConfig;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.platform.others.EglsOperationActivity;
import com.norlavex.platform.payment.EglsPayActivity;
import com.norlavex.platform.usercenter.EglsAuthenticationActivity;
import com.norlavex.platform.usercenter.EglsInfoBindActivity;
import com.norlavex.platform.usercenter.EglsUserCenterActivity;
import com.norlavex.support.base.Action;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each platform screen opens from the Intent its callers build and finds every view it looks up;
 * the base activity maps the back key to the screen's own close rule.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformScreensTest {

    /**
     * Holds the publishment area seen at setUp so tearDown can restore the static setting after a
     * test changes it.
     */
    private int area;

    @Before
    public void setUp() {
        area = Settings.eglsPublishmentArea;
        // Screens are started from EglsBase.gameActivity, so every test gets a fresh one before
        // any screen is opened.
        EglsBase.gameActivity = Robolectric.buildActivity(Activity.class).setup().get();
        cache("1");
    }

    @After
    public void tearDown() {
        Settings.eglsPublishmentArea = area;
    }

    /**
     * Fills every account field the screens read, so a screen that shows the account or token
     * finds a value; only the type varies between callers.
     */
    private static void cache(String status) {
        AccountInfo account = new AccountInfo();
        account.setAccountType(status);
        account.setEglsAccount("p1001");
        account.setUserAccount("player@example.com", true);
        account.setNickname("player@example.com");
        account.setEglsToken("token-1");
        PlatformHelper.getInstance().setCachedAccount(account);
    }

    /**
     * Keeps the caller's extras and only sets the target class, then runs the screen through
     * setup. A missing close view fails with the screen's simple name as the message.
     */
    private static Activity open(Class<? extends Activity> cls, Intent intent, int closeId) {
        intent.setClass(EglsBase.gameActivity, cls);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        assertNotNull(cls.getSimpleName(), activity.findViewById(closeId));
        return activity;
    }

    @Test
    public void everyScreenOpensFromItsIntent() {
        for (int a : new int[]{0, 1}) {  // global and CN layouts
            Settings.eglsPublishmentArea = a;
            open(EglsSignInActivity.class, new Intent(), R.id.ib_signin_close);
            // Sign-in and channel bind are built once per area because they choose their layout
            // from the area setting.
            open(EglsChannelBindActivity.class, new Intent(), R.id.ib_guestbind_close);
        }
        open(EglsRetrieveActivity.class, new Intent(), R.id.ib_retrieve_close);
        open(EglsAgreementActivity.class, new Intent().putExtra("isHideRootBG", true), R.id.ib_agreement_close);
        open(EglsPolicyActivity.class, new Intent(), R.id.ib_policy_close);
        open(EglsCheckRulesActivity.class, new Intent(), R.id.ib_checkrules_close);
        open(EglsUserCenterActivity.class, new Intent(), R.id.ib_usercenter_close);
        open(EglsInfoBindActivity.class, new Intent()
                .putExtra("clientAction", Action.Step.BIND_MOBILE.ordinal())
                .putExtra("isChangeBindMode", false)
                .putExtra("bind_mobile", "")
                .putExtra("bind_email", "player@example.com"), R.id.ib_infobind_close);
        open(EglsAuthenticationActivity.class, new Intent().putExtra("isHideRootBG", true), R.id.ib_authentication_close);
        open(EglsPayActivity.class, new Intent()
                .putExtra("amount", "6").putExtra("productId", "p6").putExtra("productName", "Gems")
                .putExtra("cpOrderInfo", "o1").putExtra("serverId", "1").putExtra("roleId", "r1"), R.id.ib_pay_close);
        // EglsOperationActivity shows different content per activityType, so each of the three
        // types is built separately.
        for (String type : new String[]{"APP_RATING", "FACEBOOK_OPERATION", "LINE_PROMOTION"}) {
            open(EglsOperationActivity.class, new Intent().putExtra("activityType", type), R.id.ib_operation_close);
        }
    }

    @Test
    public void backReturnsToThePreviousPageThenCloses() {
        Activity retrieve = open(EglsRetrieveActivity.class, new Intent(), R.id.ib_retrieve_close);
        // Choosing mail retrieval moves to a second step that shows the code field.
        retrieve.findViewById(R.id.btn_retrieve_email).performClick();
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.et_retrieve_verify).getVisibility());
        // The first back returns to the previous step, hiding the code field, and keeps the screen
        // open; only the second back finishes it.
        retrieve.onBackPressed();
        assertFalse(retrieve.isFinishing());
        assertEquals(View.GONE, retrieve.findViewById(R.id.et_retrieve_verify).getVisibility());
        retrieve.onBackPressed();
        assertTrue(retrieve.isFinishing());
    }

    @Test
    public void payNoticesCloseTheScreenOnTop() {
        // initSdk runs first so getSDKNotifyHandler returns a handler the screens listen to.
        SdkConfig.initSdk("1.0");
        Activity center = open(EglsUserCenterActivity.class, new Intent(), R.id.ib_usercenter_close);
        Activity bind = open(EglsInfoBindActivity.class, new Intent()
                .putExtra("clientAction", Action.Step.BIND_EMAIL.ordinal()), R.id.ib_infobind_close);
        // With the bind screen opened on top of the user center, a cancel notice must finish only
        // the top screen.
        EglsBase.getSDKNotifyHandler().onHandleCancel();
        assertTrue(bind.isFinishing());
        assertFalse(center.isFinishing());
    }

    @Test
    public void securityPageNamesTheChannelOfTheAccount() {
        // Indexed by type minus 2, so type 2 expects "Google" and type 6 expects "Crunchyroll".
        String[] channels = {"Google", "Facebook", "WeChat", "QQ", "Crunchyroll"};
        for (int status = 2; status <= 6; status++) {
            cache(String.valueOf(status));
            Activity center = open(EglsUserCenterActivity.class, new Intent(), R.id.ib_usercenter_close);
            // The security entry opens the bind section whose tip names the account's sign-in
            // channel.
            center.findViewById(R.id.asmstv_usercenter_security).performClick();
            String tip = ((TextView) center.findViewById(R.id.asmstv_security_infobind_channel_tip)).getText().toString();
            assertTrue(status + ": " + tip, tip.endsWith(channels[status - 2]));
            // Channel accounts get no mobile-bind button on this page.
            assertEquals(View.GONE, center.findViewById(R.id.ib_security_infobind_mobile).getVisibility());
        }
    }

    @Test
    public void overVersionComparesMajorThenMinor() {
        PlatformHelper helper = PlatformHelper.getInstance();
        // The cases pin the threshold between 4.7 and 4.8: any lower major, or major 4 with minor
        // up to 7, answers true, while 4.8 and 5.0 answer false.
        assertTrue(helper.isOverVersion("4.3"));
        assertTrue(helper.isOverVersion("4.7"));
        assertTrue(helper.isOverVersion("3.9"));
        assertFalse(helper.isOverVersion("4.8"));
        assertFalse(helper.isOverVersion("5.0"));
    }
}
