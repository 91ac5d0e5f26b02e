/*
 * Connects a Unity game to a platform SDK, an ad SDK and an event tracker, with EglsUnity carrying
 * messages both ways. Unity's requests arrive through the sdk* methods of EglsUnityMessageHandler,
 * and each is passed on to EglsPlatform, EglsAdvertiser or EglsTracker. Results come back later
 * through the SDKActionHandler built in sdkInit, which sends states and JSON strings to Unity
 * through the EglsUnity.handle* methods. The feature flags are shared by initData and the init
 * callback, which is why sdkInit loads them before starting platform init. Activity lifecycle,
 * new-intent, permission and activity-result events are handed to the SDKs after the matching
 * super call.
 */
package com.selrerex.fxeg;

import android.content.Intent;
import android.os.Bundle;

import com.norlavex.platform.components.EglsPlatform;
import com.norlavex.platform.components.EglsPlatformNativeHelper;
import com.norlavex.support.components.EglsAdvertiser;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.interfaces.SDKActionHandler;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.unity.EglsUnity;
import com.norlavex.unity.EglsUnityMessageHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the Unity host activity and the handler for Unity's SDK requests.
 */
public class MainActivity extends UnityPlayerActivity implements EglsUnityMessageHandler {

    /**
     * Each flag below holds its default until initData replaces it with the manifest meta-data
     * value of the same key, and a failed read puts the same default back.
     */
    private boolean isLocalMode = false;//本地模式
    private boolean isEnableWeChatSignIn = false;//是否启用微信登录
    private boolean isEnableQQSignIn = false;//是否启用QQ登录
    private boolean isEnableWeChatPay = false;//是否启用微信支付
    private boolean isEnableShowFloateMenu = true;//默认显示悬浮按钮
    private boolean isEnableBannerSwitch = false;//默认关闭Banner广告分享功能

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives this activity to the Unity bridge twice, since it is both the activity and the
        // EglsUnityMessageHandler.
        EglsUnity.initActivity(this, this);
        EglsAdvertiser.getInstance().onCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The platform SDK is notified before the ad SDK, and both only after the activity's own
        // resume.
        EglsPlatform.onResume();
        EglsAdvertiser.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EglsPlatform.onPause();
        EglsAdvertiser.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // The SDKs are torn down only after the activity's own onDestroy has run.
        super.onDestroy();
        EglsPlatform.onDestroy();
        EglsAdvertiser.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EglsPlatform.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EglsPlatform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EglsPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void sdkInit() {
        // Flags must be loaded here first, because the init callback reads these fields when it
        // fires.
        initData();

        // The app's version name from AppUtil is passed to platform init.
        EglsPlatform.initActivity(this, AppUtil.getVersionName(this), new SDKActionHandler() {
            @Override
            public void onHandleInit(int state, String message) {
                //初始化回调
                if (state == 0) {
                    //1.悬浮按钮开关，默认打开
                    EglsPlatform.setEnableShowFloateMenu(isEnableShowFloateMenu);

                    //2.Banner广告分享开关，默认关闭
                    EglsPlatform.setEnableBannerSwitch(isEnableBannerSwitch);

                    //3.启用微信登录，默认关闭
                    EglsPlatform.setEnableWeChatSignIn(isEnableWeChatSignIn);

                    //4.启用QQ登录，默认关闭
                    EglsPlatform.setEnableQQSignIn(isEnableQQSignIn);

                    //5.启用微信支付，默认关闭
                    EglsPlatform.setEnableWeChatPay(isEnableWeChatPay);
                }
                // Unity gets the init result for every state, failures included, while the flags
                // above are applied only when the state is 0.
                EglsUnity.handleSdkInitCallback(state, message);
            }

            @Override
            public void onHandleAgreement(boolean isAgree) {
                // 协议回调，false表示玩家拒绝协议
                if (!isAgree) {
                    // A refused agreement is reported to Unity as a login result with state 1 and
                    // null token, uid, account type and nickname, so the game leaves its login
                    // wait; an accepted agreement sends nothing.
                    EglsUnity.handleSdkLoginCallback(1, null, null, null, null);
                }
            }

            @Override
            public void onHandleLogin(int state, String token, String uid, String accountType, String nickName) {
                //登录回调
                EglsUnity.handleSdkLoginCallback(state, token, uid, accountType, nickName);
            }

            @Override
            public void onHandleChannelBind(int state, String accountType, String nickName) {
                //绑定回调
                EglsUnity.handleSdkBindCallback(state, accountType, nickName);
            }

            // Token failure gets no handling here and nothing is sent to Unity.
            @Override
            public void onHandleTokenFailure() {
                //Token失效回调
            }

            // Only the state goes to Unity; eglsOrderId is not passed on.
            @Override
            public void onHandlePay(int state, String eglsOrderId) {
                //支付回调
                EglsUnity.handleSdkPurchaseCallback(state);
            }

            // Share, exit and AppsFlyer callbacks are received but not sent to Unity.
            @Override
            public void onHandleShare(int state, int type, String message) {
                //分享回调
            }

            @Override
            public void onHandleExit(boolean isExit) {
                //退出提示框回调
            }

            @Override
            public void onHandleAppsFlyerData(int state, int type, Map<String, String> data) {
                //AppsFlyer回调
            }

            // All four ad callbacks send state 0, so Unity tells them apart only by the adEvent
            // field; a shown ad arrives as {"adEvent":"ad_show"}.
            @Override
            public void onAdShow() {
                //广告页回调-展示
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("adEvent", "ad_show");
                    EglsUnity.handleSdkShowAdCallback(0, dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdSkip() {
                //广告页回调-跳过
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("adEvent", "ad_skip");
                    EglsUnity.handleSdkShowAdCallback(0, dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClose() {
                //广告页回调-关闭
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("adEvent", "ad_close");
                    EglsUnity.handleSdkShowAdCallback(0, dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdError() {
                //广告页回调-错误
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("adEvent", "ad_error");
                    EglsUnity.handleSdkShowAdCallback(0, dataJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sdkLoginClassic(int loginMode) {
        // loginMode is passed on unchanged; its values are defined by EglsPlatform.
        EglsPlatform.eglsLogin(loginMode);
    }

    @Override
    public void sdkLoginLighty(String accountType) {
        // accountType is passed on as given, without the empty check that sdkBindLightly makes.
        EglsPlatform.eglsLoginLightly(accountType);
    }

    @Override
    public void sdkLogout() {
        EglsPlatform.eglsLogout();
    }

    @Override
    public void sdkUserCenter() {
        EglsPlatform.eglsUserCenter();
    }

    @Override
    public void sdkSwitch() {
        EglsPlatform.eglsSwitch();
    }

    @Override
    public void sdkFloateEnable(boolean isEnable) {
        // true shows the floating menu and false hides it; the isEnableShowFloateMenu flag is not
        // changed.
        if (isEnable)
            EglsPlatform.showFloateMenu();
        else
            EglsPlatform.hideFloateMenu();
    }

    @Override
    public void sdkPurchase(String amount,
                            String productId,
                            String productName,
                            String orderInfo,
                            String serverId,
                            String roleId,
                            int roleLevel,
                            int vipLevel,
                            String extra) {
        // The role data is set on the platform before payment starts, so the role, server and
        // levels are stored by the time eglsPay is called.
        Bundle roleBundle = new Bundle();
        roleBundle.putString("roleId", roleId);
        roleBundle.putString("serverId", serverId);
        roleBundle.putInt("roleLevel", roleLevel);
        roleBundle.putInt("vipLevel", vipLevel);
        EglsPlatform.setRoleInfo(roleBundle);
        // Only amount, product id, product name and order info come from the arguments, and the
        // last argument is always an empty string.
        EglsPlatform.eglsPay(amount, productId, productName, orderInfo, "");
    }

    /**
     * No action is taken and Unity gets no callback.
     */
    @Override
    public void sdkCustomerService() {
        //暂无逻辑
    }

    @Override
    public void sdkBind() {
        EglsPlatform.eglsBind();
    }

    @Override
    public void sdkBindLightly(String accountType) {
        // When FormatUtil.isEmpty reports the account type empty, nothing is called and Unity
        // hears nothing back.
        if (!FormatUtil.isEmpty(accountType)) {
            EglsPlatform.eglsBindLightly(accountType);
        }
    }

    @Override
    public void sdkGetPlayerInfo() {
        // The identity number comes straight from the native helper, and sdkGetPlayerInfo answers
        // at once rather than through a platform callback.
        String identity = EglsPlatformNativeHelper.getIdentityNumber();
        // An empty result becomes "" so the JSON key is always present; with no identity, Unity
        // gets state 0 and {"identityNumber":""}.
        if (FormatUtil.isEmpty(identity)) {
            identity = "";
        }
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("identityNumber", identity);
            EglsUnity.handleSdkGetPlayerInfoCallback(0, dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sdkTrackEvent(String trackEvent, String trackData) {
        // The event name and data strings are passed to the tracker unchanged.
        EglsTracker.getInstance().trackEventCustom(trackEvent, trackData);
    }

    @Override
    public void sdkAdShow(String adType, String adData) {
        // The ad type and data strings are passed on unchanged; ad events reach Unity through the
        // onAd* callbacks set up in sdkInit.
        EglsAdvertiser.getInstance().showAd(adType, adData);
    }

    @Override
    public void onHandleUnityMessage(String data) {
        // The raw message string is handed back to EglsUnity unchanged.
        EglsUnity.onHandleUnityMessage(data);
    }

    /**
     * Each flag is read in its own try block, so a failed read resets only that flag and the
     * others still load.
     */
    private void initData() {
        //1.悬浮按钮配置
        try {
            // getAppMeta is called again for every flag; a missing key gives getBoolean's default
            // of true, and an exception gives the same true through the catch.
            isEnableShowFloateMenu = AppUtil.getAppMeta(this).getBoolean("isEnableShowFloateMenu", true);
            EglsTester.printDebug("MainActivity -> initData():" + "isEnableShowFloateMenu = " + isEnableShowFloateMenu);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableShowFloateMenu = true;
        }

        //2.Banner广告分享配置
        try {
            // Missing key or exception both leave the Banner switch false, matching the field
            // default.
            isEnableBannerSwitch = AppUtil.getAppMeta(this).getBoolean("isEnableBannerSwitch", false);
            EglsTester.printDebug("MainActivity -> initData():" + "isEnableBannerSwitch = " + isEnableBannerSwitch);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableBannerSwitch = false;
        }

        //3.微信登录配置
        try {
            isEnableWeChatSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableWeChatSignIn", false);
            EglsTester.printDebug("MainActivity -> initData():" + "isEnableWeChatSignIn = " + isEnableWeChatSignIn);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableWeChatSignIn = false;
        }

        //4.QQ登录配置
        try {
            isEnableQQSignIn = AppUtil.getAppMeta(this).getBoolean("isEnableQQSignIn", false);
            EglsTester.printDebug("MainActivity -> initData():" + "isEnableQQSignIn = " + isEnableQQSignIn);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableQQSignIn = false;
        }

        //5.微信支付配置
        try {
            isEnableWeChatPay = AppUtil.getAppMeta(this).getBoolean("isEnableWeChatPay", false);
            EglsTester.printDebug("MainActivity -> initData():" + "isEnableWeChatPay = " + isEnableWeChatPay);
        } catch (Exception e) {
            e.printStackTrace();
            isEnableWeChatPay = false;
        }

        //6.本地模式配置
        try {
            // Read the same way as the other flags, but this value is not used by the init
            // callback.
            isLocalMode = AppUtil.getAppMeta(this).getBoolean("isLocalMode", false);
            EglsTester.printDebug("MainActivity -> initData():" + "isLocalMode = " + isLocalMode);
        } catch (Exception e) {
            e.printStackTrace();
            isLocalMode = false;
        }
    }

}
