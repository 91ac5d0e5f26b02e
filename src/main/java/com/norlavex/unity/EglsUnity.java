/*
 * Static bridge between the Unity runtime and the Java SDK layer. Calls from Unity enter through
 * onHandleUnityMessage, which posts the JSON string to the game Activity's UI thread and hands it
 * to EglsUnityHelper for dispatch. Results go back through the handle*Callback methods. Each one
 * builds a JSON object holding an action code and a state, then sends it with
 * UnityPlayer.UnitySendMessage to the GameObject named by defaultObject. initActivity must run
 * first because it stores the handler the helper dispatches to, and onHandleUnityMessage needs
 * EglsBase.gameActivity to be non-null.
 */
package com.norlavex.unity;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 游戏SDK接入Unity的API接口类
 */
public class EglsUnity {


    /**
     * Name of the Unity GameObject that receives every callback; UnitySendMessage looks the object
     * up by name, so the scene needs an object named exactly this.
     */
    private static final  String defaultObject = "EglsSDK";

    /**
     * On Android P (API 28) and later, true lets the window lay out into the cutout on the short
     * screen edges and false keeps content out of the cutout; on older versions the call does
     * nothing.
     */
    public static void setEnableDisplayCutoutMode(Activity activity, boolean isEnable) {
        WindowManager.LayoutParams lp;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android P及以上设置刘海屏显示模式
            lp= activity.getWindow().getAttributes();
            if(isEnable){
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            else{
                lp.layoutInDisplayCutoutMode=WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;

            }
            // The modified LayoutParams are written back with setAttributes so the window applies
            // the new cutout mode.
            activity.getWindow().setAttributes(lp);
        }
    }
    //游戏Activity传过来的
    public static void initActivity(final Activity activity, EglsUnityMessageHandler unityMessageHandler) {

        // Delegates to the helper singleton, which may finish this activity or end the process
        // instead of storing the handler.
        EglsUnityHelper.getInstance().initActivity(activity, unityMessageHandler);

    }


    //java发送本地回调Unity
    //执行java的sdk初始化之后的回调
    public static void handleSdkInitCallback(int state, String message) {

        // Init reply: action 1000 plus the state, with the platform and device details nested
        // under the message key.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION, EglsUnityConsts.ACTION_SDK_INIT);
            mJSONObject.put(EglsUnityConsts.KEY_STATE, state);

            JSONObject eglsPlatformJsonObject = new JSONObject();
            // The details go into a separate object that is later stored as a string, so Unity
            // receives the message field as JSON text it must parse a second time.
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_EGLS_APP_ID, Settings.eglsAppId);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_SERVER_TYPE, Settings.eglsPlatformServer);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_PACKAGE, Settings.packageName);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_CLIENT_VERSION, Settings.clientVersion);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_SDK_VERSION, Settings.sdkVersion);


            // The mac field is the serial number followed directly by the unique number with no
            // separator; udid below carries the unique number alone, and both read
            // EglsBase.gameActivity.
            String mac = AppUtil.getSerialNumber()
                    + AppUtil.getUniqueNumber(EglsBase.gameActivity);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_MAC, mac);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_UDID, AppUtil.getUniqueNumber(EglsBase.gameActivity));
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_DEVICE, AppUtil.getModelName());
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_BRAND, Settings.deviceBrand);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_CHIP, Settings.deviceCoreModel);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_PLATFORM, "Android");
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_PLATFORM_VERSION, Settings.deviceVersion);
            // Concatenating with an empty string sends the root-check result as a JSON string
            // rather than as a bare value.
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_PLATFORM_IS_ROOT, "" + AppUtil.isRootSystem());
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_LOCALE, Settings.locale);
            eglsPlatformJsonObject.put(EglsUnityConsts.KEY_ADID, Settings.adid);

            mJSONObject.put(EglsUnityConsts.KEY_MESSSAGE, eglsPlatformJsonObject.toString());
            // UnitySendMessage carries only strings, so Unity gets text like
            // {"action":1000,"state":...,"message":"{...}"} on OnHandleNativeMessage.
            UnityPlayer.UnitySendMessage(defaultObject,EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            // On a JSONException nothing reaches Unity; the error is only printed.
            e.printStackTrace();
        }

    }

    //执行java的sdk登录成功之后的回调
    public static void handleSdkLoginCallback(int state, String token, String uid, String accountType, String nickName) {

        // Login fields sit at the top level, not nested; org.json's put with a null value removes
        // the key, so a null token or uid is absent from the message.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION, EglsUnityConsts.ACTION_SDK_LOGIN);
            mJSONObject.put(EglsUnityConsts.KEY_STATE, state);
            mJSONObject.put(EglsUnityConsts.KEY_TOKEN, token);
            mJSONObject.put(EglsUnityConsts.KEY_UID, uid);
            mJSONObject.put(EglsUnityConsts.KEY_ACCOUNT_TYPE, accountType);
            mJSONObject.put(EglsUnityConsts.KEY_NICKNAME, nickName);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //执行java的sdk注销之后的回调
    public static void handleSdkLogoutCallback(int state) {


        // Logout, user center, switch, floating ball, purchase and customer service replies share
        // this shape: only the action code and state.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_LOGOUT);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkUserCenterCallback(int state){


        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_USER_CENTER);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkSwitchCallback(int state){


        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_SWITCH);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkFloateEnableCallback(int state){


        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_FLOATE_ENABLE);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkPurchaseCallback(int state){

        // No order or product details go back to Unity, only the state under action 1006.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_PURCHASE);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkCustomerServiceCallback(int state){


        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_CUSTOMER_SERVICE);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
    public static void handleSdkBindCallback(int state, String accountType, String nickName){

        // Bind reply adds the account type, one of the TYPE_USER_ACCOUNT strings, and the
        // nickname.
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_BIND);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            mJSONObject.put(EglsUnityConsts.KEY_ACCOUNT_TYPE,accountType);
            mJSONObject.put(EglsUnityConsts.KEY_NICKNAME,nickName);

            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static void handleSdkGetPlayerInfoCallback(int state, String playerInfo){

        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_GET_PLAYER_INFO);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            // playerInfo is put as a plain string, so if it holds JSON, Unity receives it as
            // escaped text.
            mJSONObject.put(EglsUnityConsts.KEY_PLAYER_INFO,playerInfo);
            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static void handleSdkShowAdCallback(int state, String message){


        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put(EglsUnityConsts.KEY_ACTION,EglsUnityConsts.ACTION_SDK_SHOW_AD);
            mJSONObject.put(EglsUnityConsts.KEY_STATE,state);
            // Unlike the init reply, message here is the caller's own string placed directly under
            // the key.
            mJSONObject.put(EglsUnityConsts.KEY_MESSSAGE,message);

            UnityPlayer.UnitySendMessage(defaultObject, EglsUnityConsts.NAME_METHOD_ON_HANDLE_NAV_MSG, mJSONObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //Unity游戏调用java的sdk层
    public static void onHandleUnityMessage(final String data) {

        // The call is posted to the game Activity's UI thread, so this method returns at once and
        // dispatch to the handler happens later, in posting order.
        EglsBase.gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EglsUnityHelper.getInstance().onHandleUnityMessage(data);
            }
        });


    }


}
