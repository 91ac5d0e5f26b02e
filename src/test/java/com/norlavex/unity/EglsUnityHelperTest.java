/*
 * Replaces the singleton helper's mUnityMessageHandler with a dynamic proxy that records each
 * method name with its arguments, then feeds JSON strings to onHandleUnityMessage. Each expected
 * string fixes which handler method an action number reaches, and the defaults filled in for
 * absent fields: loginMode 0, isEnable true, amount 0.0, levels 0, and empty strings elsewhere.
 * Unknown or missing actions, text that is not JSON, and unknown login or bind types must make no
 * call at all.
 */
package com.norlavex.unity;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Unity's JSON actions reach the game's handler with the bridge's defaults; others are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EglsUnityHelperTest {

    private final List<String> calls = new ArrayList<String>();

    /**
     * The helper is a shared singleton, so the recording proxy is installed again before each
     * test.
     */
    @Before
    public void recordHandler() throws Exception {
        EglsUnityMessageHandler handler = (EglsUnityMessageHandler) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{EglsUnityMessageHandler.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A method with no parameters gets null args, recorded as [].
                        calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
                        return null;
                    }
                });
        // The handler field is set by reflection, since the test has no other way to swap it.
        Field f = EglsUnityHelper.class.getDeclaredField("mUnityMessageHandler");
        f.setAccessible(true);
        f.set(EglsUnityHelper.getInstance(), handler);
    }

    private String send(String json) {
        // Cleared first, so the returned text shows only the calls made for this one message.
        calls.clear();
        EglsUnityHelper.getInstance().onHandleUnityMessage(json);
        return calls.toString();
    }

    @Test
    public void eachActionReachesItsHandlerWithDefaults() {
        assertEquals("[sdkLoginClassic[0]]", send("{\"action\":1001}"));
        // The action may come as the string 1001, and the loginMode string 2 is passed as the
        // number 2.
        assertEquals("[sdkLoginClassic[2]]", send("{\"action\":\"1001\",\"loginMode\":\"2\"}"));
        // The loginType lightly switches to the light login, with no argument unless accountType
        // is given.
        assertEquals("[sdkLoginLighty[]]", send("{\"action\":1001,\"loginType\":\"lightly\"}"));
        assertEquals("[sdkLoginLighty[3]]", send("{\"action\":1001,\"loginType\":\"lightly\",\"accountType\":\"3\"}"));
        assertEquals("[sdkLogout[]]", send("{\"action\":1002}"));
        assertEquals("[sdkUserCenter[]]", send("{\"action\":1003}"));
        assertEquals("[sdkSwitch[]]", send("{\"action\":1004}"));
        assertEquals("[sdkFloateEnable[true]]", send("{\"action\":1005}"));
        assertEquals("[sdkFloateEnable[false]]", send("{\"action\":1005,\"isEnable\":false}"));
        // Every purchase field is absent: the amount becomes 0.0, the strings empty, and both
        // levels 0, in the order amount, productId, productName, orderInfo, serverId, roleId,
        // roleLevel, vipLevel, extra.
        assertEquals("[sdkPurchase[0.0, , , , , , 0, 0, ]]", send("{\"action\":1006}"));
        assertEquals("[sdkPurchase[6.99, p1, Gems, o1, s1, r1, 12, 3, x]]", send("{\"action\":1006,\"amount\":\"6.99\","
                + "\"productId\":\"p1\",\"productName\":\"Gems\",\"orderInfo\":\"o1\",\"serverId\":\"s1\",\"roleId\":\"r1\","
                + "\"roleLevel\":12,\"vipLevel\":3,\"extra\":\"x\"}"));
        assertEquals("[sdkCustomerService[]]", send("{\"action\":1007}"));
        assertEquals("[sdkBind[]]", send("{\"action\":1008}"));
        assertEquals("[sdkBindLightly[" + EglsUnityConsts.TYPE_USER_ACCOUNT_DEFAULT + "]]",
                send("{\"action\":1008,\"bindType\":\"lightly\"}"));
        assertEquals("[sdkGetPlayerInfo[]]", send("{\"action\":1009}"));
        assertEquals("[sdkTrackEvent[, ]]", send("{\"action\":1011}"));
        // trackData is passed on as the raw JSON text, not parsed.
        assertEquals("[sdkTrackEvent[event_level_3, {\"a\":1}]]",
                send("{\"action\":1011,\"trackEvent\":\"event_level_3\",\"trackData\":\"{\\\"a\\\":1}\"}"));
        assertEquals("[sdkAdShow[, ]]", send("{\"action\":1012}"));
        assertEquals("[sdkAdShow[reward, {}]]", send("{\"action\":1012,\"adType\":\"reward\",\"adData\":\"{}\"}"));
    }

    @Test
    public void unknownMissingOrBadActionsDoNothing() {
        // Actions 1000 and 1010 have no handler, and an unknown loginType or bindType is dropped
        // rather than treated as the classic form.
        for (String json : new String[]{"{\"action\":1000}",
                "{\"action\":1010}", "{\"action\":4242}", "{}", "not json",
                "{\"action\":1001,\"loginType\":\"other\"}", "{\"action\":1008,\"bindType\":\"other\"}"}) {
            assertEquals(json, "[]", send(json));
        }
    }
}
