/*
 * Runs PlatformHelper's passport jobs against a PassportServer started once for the class, whose
 * host goes into the egls.passport.host property. Before each test the SDK is initialized on a
 * fresh activity and the permission prompt is clicked if one starts. The test then waits until the
 * profile request has filled Settings.passportHost. await alternates idling the main looper with
 * short sleeps, so posted work runs while requests complete. Login results reach the logins list
 * through the inner Handler; the unreachable-host test listens to the state broadcast instead.
 */
package com.norlavex.platform.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norlavex.platform.account.EglsSignInActivity;
import com.norlavex.platform.model.AccountInfo;
import com.norlavex.support.activities.EglsPermissionActivity;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.SDKActionHandler;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.passport.PassportServer;

/** The passport jobs through PlatformHelper, the native library and the state broadcast, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {

    private static PassportServer server;
    private static String host;
    /**
     * Gets one entry per onHandleLogin call, made of that call's code, uid and channel joined with
     * commas; JUnit makes a new instance, so a new list, for each test.
     */
    private final List<String> logins = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PassportServer();
        // start returns the host the server listens on, which is kept for the property and the
        // assertions.
        host = server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initSdk() throws Exception {
        System.setProperty("egls.passport.host", host);
        // Emptied so that the await below can tell when the profile request has filled it in.
        Settings.passportHost = "";
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EglsPlatform.initActivity(game, "1.0", new Handler());
        Intent prompt = shadowOf(game).getNextStartedActivity();  // the first run asks for the permissions
        // When no prompt is started the intent is null and the click is skipped.
        if (prompt != null) {
            Robolectric.buildActivity(EglsPermissionActivity.class, prompt).setup().get()
                    .findViewById(com.norlavex.support.R.id.btn_permission_ok).performClick();
        }
        await("profile", () -> !Settings.passportHost.isEmpty());
    }

    private interface Check { boolean ok(); }

    /**
     * Checks up to 200 times with 20 ms sleeps and a looper idle in between, so it gives up after
     * roughly 4 s; the final assertion names what was awaited if the check never held.
     */
    private static void await(String what, Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, check.ok());
    }

    @Test
    public void initFetchesTheProfileAndItsTexts() throws Exception {
        assertEquals(host, Settings.passportHost);
        // The agreement and policy texts arrive after the profile host, so they are awaited
        // separately.
        await("agreement and policy", () -> SdkConfig.agreementText.startsWith("User agreement")
                && SdkConfig.policyText.startsWith("Operation policy"));
    }

    @Test
    public void guestSignInEndsWithTheQueriedTokenAndUid() throws Exception {
        EglsSignInActivity signIn = Robolectric.buildActivity(EglsSignInActivity.class).setup().get();
        AccountInfo guest = new AccountInfo();
        guest.setAccountType("0");
        // Signs in a guest (account type "0"), and the result comes back asynchronously through
        // Handler.onHandleLogin.
        PlatformHelper.getInstance().login(signIn, false, false, guest);
        await("guest login", () -> !logins.isEmpty());
        String[] login = logins.get(0).split(",");  // code, token, uid
        assertEquals("0", login[0]);
        // The test expects the second field to be 32 characters and the third to be digits only,
        // and the cached account to hold the same value as its token.
        assertEquals(32, login[1].length());
        assertTrue(login[2].matches("[0-9]+"));
        assertEquals(login[1], PlatformHelper.getInstance().getCachedAccount().getEglsToken());
        assertTrue(EglsPlatformNativeHelper.isLogin());
    }

    @Test
    public void unreachableServerGivesState2() throws Exception {
        final List<Integer> states = new ArrayList<>();
        // Collects the state extra of every RECEIVER broadcast sent to the game activity, with 0
        // when the extra is missing.
        EglsBase.gameActivity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra("state", 0));
            }
        }, new IntentFilter("com.norlavex.support.RECEIVER"), Context.RECEIVER_NOT_EXPORTED);
        // Binding to port 0 takes a free loopback port, and closing it at once leaves a port with
        // nothing listening, so the profile request cannot connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("egls.passport.host", "127.0.0.1:" + closed.getLocalPort());
        PlatformHelper.getInstance().requestSdkProfile();
        await("state", () -> !states.isEmpty());
        assertEquals(Integer.valueOf(2), states.get(0));
    }

    /**
     * Only onHandleLogin records anything; every other callback is empty, so the SDK can call it
     * without effect.
     */
    private class Handler implements SDKActionHandler {
        public void onHandleInit(int resultCode, String message) { }
        public void onHandleLogin(int code, String uid, String channel, String token, String message) {
            logins.add(code + "," + uid + "," + channel);
        }
        public void onHandleChannelBind(int resultCode, String channel, String message) { }
        public void onHandleShare(int resultCode, int shareType, String message) { }
        public void onHandlePay(int resultCode, String message) { }
        public void onHandleAgreement(boolean isAgree) { }
        public void onHandleExit(boolean isShow) { }
        public void onHandleTokenFailure() { }
        public void onAdShow() { }
        public void onAdSkip() { }
        public void onAdError() { }
        public void onAdClose() { }
        public void onHandleAppsFlyerData(int resultCode, int dataSource, Map<String, String> info) { }
    }
}
