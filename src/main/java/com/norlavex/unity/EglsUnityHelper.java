/*
 * Parses JSON commands from Unity and turns each one into a call on the EglsUnityMessageHandler
 * stored by initActivity. One lazily created instance holds that handler, so initActivity must
 * finish before any message is dispatched. onHandleUnityMessage reads the action code and routes
 * it to a handle* method. Each handle* method reads fields with org.json opt getters and defaults,
 * so a missing key becomes a default argument instead of an error. exitGame finishes the game
 * Activity and ends the process; initActivity calls it whenever a check or the permission step
 * fails.
 */
package com.norlavex.unity;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.support.base.Constants;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.BaseInitProcessListener;
import com.norlavex.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EglsUnityHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process; it is the sole
     * holder of the handler.
     */
    private static EglsUnityHelper instance;
    private EglsUnityMessageHandler mUnityMessageHandler;

    public static EglsUnityHelper getInstance(){
        if(instance==null){
            instance = new EglsUnityHelper();
        }
        return instance;
    }
    //Unity调用
    public void onHandleUnityMessage(String data) {
        LogUtil.debug("EglsUnityHelper -> onHandleUnityMessage():data = " + data);
        try {
            JSONObject dataJSon = new JSONObject(data);
            // optString turns a numeric action into text, so 1001 and "1001" both parse to 1001; a
            // missing action becomes 0, and 0 or any code without a case, such as 1000, is
            // ignored.
            int action = Integer.parseInt(dataJSon.optString(EglsUnityConsts.KEY_ACTION, "0"));
            switch (action) {
                case EglsUnityConsts.ACTION_SDK_LOGIN://登录
                    handleSdkLoginAction(dataJSon);
                    break;
                case EglsUnityConsts.ACTION_SDK_LOGOUT://注销
                    handleSdkLogoutAction();
                    break;
                case EglsUnityConsts.ACTION_SDK_USER_CENTER://用户中心
                    // mUnityMessageHandler stays null until initActivity stores it, so any
                    // dispatch before then would call on a null handler.
                    mUnityMessageHandler.sdkUserCenter();
                    break;
                case EglsUnityConsts.ACTION_SDK_SWITCH://切换账号
                    handleSdkSwitchAction();
                    break;
                case EglsUnityConsts.ACTION_SDK_FLOATE_ENABLE://显示/隐藏悬浮球
                    handleSdkFloateEnable(dataJSon);
                    break;
                case EglsUnityConsts.ACTION_SDK_PURCHASE://购买
                    handleSdkPurchaseAction(dataJSon);
                    break;
                case EglsUnityConsts.ACTION_SDK_CUSTOMER_SERVICE://在线客服
                    mUnityMessageHandler.sdkCustomerService();
                    break;
                case EglsUnityConsts.ACTION_SDK_BIND://绑定
                    handleSdkBindAction(dataJSon);
                    break;
                case EglsUnityConsts.ACTION_SDK_GET_PLAYER_INFO://获取玩家信息
                    handleSdkGetPlayerInfo();
                    break;
                case EglsUnityConsts.ACTION_SDK_TRACK_EVENT://统计事件
                    handleSdkTrackEventAction(dataJSon);
                    break;
                case EglsUnityConsts.ACTION_SDK_SHOW_AD://显示广告
                    handleSdkShowAdAction(dataJSon);
                    break;
            }
        } catch (JSONException e) {
            // Only malformed JSON is caught here; in that case the message is dropped.
            e.printStackTrace();
        }

    }
    //初始化Activity
    public void initActivity(Activity activity,EglsUnityMessageHandler unityMessageHandler) {
        if(activity!=null) {
            // A non-root activity started with MAIN and LAUNCHER means the app's task already
            // exists, so this extra copy is finished and nothing else runs.
            if (!activity.isTaskRoot()) {
                Intent intent = activity.getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    activity.finish();
                    return;
                }
            }
        }


        // exitGame ends the process with System.exit, so a failed check never falls through to the
        // code below.
        if(activity==null){
            exitGame();
        }
        if(unityMessageHandler ==null){
            exitGame();
        }

        // The activity itself must implement the handler interface; supplying a separate handler
        // object is not enough.
        if(!(activity instanceof EglsUnityMessageHandler)){
            exitGame();
        }

        this.mUnityMessageHandler = unityMessageHandler;

        // On ACTION_INIT_SUCCESS the handler's sdkInit starts SDK setup, a missing necessary
        // permission exits the game, and any other state is ignored.
        EglsBase.initActivity(activity, Constants.CODE_REQUEST_UNITY_PERMISSON, new BaseInitProcessListener() {
            @Override
            public void onInitProcess(int state) {
                switch (state){
                    case EglsBase.ACTION_INIT_SUCCESS://初始化成功
                        mUnityMessageHandler.sdkInit();
                        break;
                    case EglsBase.ACTION_INIT_WITHOUT_NECESSARY_PERMISSION://初始化失败
                        exitGame();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    public void handleSdkLoginAction( JSONObject dataJSon) {
        // Example: {"action":1001} has no loginType, so it defaults to classic and calls
        // sdkLoginClassic(0); {"loginType":"lightly","accountType":"2"} calls sdkLoginLighty("2");
        // any other loginType calls nothing.
        String loginType = dataJSon.optString(EglsUnityConsts.KEY_LOGIN_TYPE, EglsUnityConsts.TYPE_LOGIN_CLASSIC);
        int loginMode=0;
        String accountType="";
        if (loginType.equals(EglsUnityConsts.TYPE_LOGIN_CLASSIC))
            loginMode=Integer.parseInt(dataJSon.optString(EglsUnityConsts.KEY_LOGIN_MODE, "0"));
        else if(loginType.equals(EglsUnityConsts.TYPE_LOGIN_LIGHTLY))
            accountType=dataJSon.optString(EglsUnityConsts.KEY_ACCOUNT_TYPE,"");
        if (loginType.equals(EglsUnityConsts.TYPE_LOGIN_CLASSIC))
                mUnityMessageHandler.sdkLoginClassic(loginMode);
        else if (loginType.equals(EglsUnityConsts.TYPE_LOGIN_LIGHTLY))
               mUnityMessageHandler.sdkLoginLighty(accountType);
    }

    public void handleSdkLogoutAction() {
        mUnityMessageHandler.sdkLogout();
    }

    public void handleSdkSwitchAction() {
       mUnityMessageHandler.sdkSwitch();
    }

    public void handleSdkFloateEnable(JSONObject dataJSon) {
        if (dataJSon != null) {
            // optBoolean accepts true or false, or those values as strings; a missing key defaults
            // to true.
            boolean isEnable = dataJSon.optBoolean(EglsUnityConsts.KEY_IS_ENABLE,true);
            mUnityMessageHandler.sdkFloateEnable(isEnable);
        }
    }

    public void handleSdkPurchaseAction(JSONObject dataJSon) {
        if (dataJSon != null) {
            // Every field has a default so a missing key never blocks the purchase call; optInt
            // turns "5" into 5 and anything unparsable into 0.
            String amount = dataJSon.optString(EglsUnityConsts.KEY_AMOUNT, "0.0");
            String productId = dataJSon.optString(EglsUnityConsts.KEY_PRODUCT_ID, "");
            String productName = dataJSon.optString(EglsUnityConsts.KEY_PRODUCT_NAME, "");
            String orderInfo = dataJSon.optString(EglsUnityConsts.KEY_ORDER_INFO, "");
            String serverId = dataJSon.optString(EglsUnityConsts.KEY_SERVER_ID, "");
            String roleId = dataJSon.optString(EglsUnityConsts.KEY_ROLE_ID, "");
            int roleLevel = dataJSon.optInt(EglsUnityConsts.KEY_ROLE_LEVEL, 0);
            int vipLevel = dataJSon.optInt(EglsUnityConsts.KEY_VIP_LEVEL, 0);

            String extra = dataJSon.optString(EglsUnityConsts.KEY_EXTRA, "");
            mUnityMessageHandler.sdkPurchase(amount, productId, productName, orderInfo, serverId, roleId, roleLevel, vipLevel, extra);
        }
    }

    public void handleSdkBindAction(JSONObject dataJSon) {
        if (dataJSon != null) {
            // A missing bindType means classic and calls sdkBind(); "lightly" passes accountType
            // (empty if absent) to sdkBindLightly; any other value calls nothing.
            String bindType = dataJSon.optString(EglsUnityConsts.KEY_BIND_TYPE, EglsUnityConsts.TYPE_BIND_CLASSIC);
            if (bindType.equals(EglsUnityConsts.TYPE_BIND_CLASSIC)) {
                mUnityMessageHandler.sdkBind();
            } else if (bindType.equals(EglsUnityConsts.TYPE_BIND_LIGHTLY)) {
                String accountType = dataJSon.optString(EglsUnityConsts.KEY_ACCOUNT_TYPE, EglsUnityConsts.TYPE_USER_ACCOUNT_DEFAULT);
                mUnityMessageHandler.sdkBindLightly(accountType);

            }
        }
    }

    public void handleSdkGetPlayerInfo() {
        mUnityMessageHandler.sdkGetPlayerInfo();

    }

    public void handleSdkTrackEventAction(JSONObject dataJSon) {
        if (dataJSon != null) {

            // Missing event or data fields are passed to the handler as empty strings.
            String trackEvent = dataJSon.optString(EglsUnityConsts.KEY_TRACK_EVENT, "");
            String trackData = dataJSon.optString(EglsUnityConsts.KEY_TRACK_DATA, "");
            mUnityMessageHandler.sdkTrackEvent(trackEvent, trackData);
        }
    }

    public void handleSdkShowAdAction(JSONObject dataJSon) {
        if (dataJSon != null) {
            String adType = dataJSon.optString(EglsUnityConsts.KEY_AD_TYPE, "");
            String adData = dataJSon.optString(EglsUnityConsts.KEY_AD_DATA, "");
            mUnityMessageHandler.sdkAdShow(adType, adData);
        }
    }
    /**
     * Finishes the game Activity when one is set, then System.exit(0) ends the process either way,
     * so callers never resume.
     */
    public void exitGame() {
        if(EglsBase.gameActivity !=null)
            EglsBase.gameActivity.finish();
        System.exit(0);
    }
}
