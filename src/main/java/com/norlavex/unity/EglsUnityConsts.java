/*
 * Protocol shared by the Unity scripts and the Java layer. Integer action codes name each
 * operation in both directions, string keys name the JSON fields, and the remaining constants list
 * the allowed values for some of those fields. EglsUnityHelper switches on these codes when Unity
 * calls in, and EglsUnity writes the same codes when replying, so any value changed here must
 * change identically on the Unity side. Every value is a final constant except the callback method
 * name, which callbacks read at send time.
 */
package com.norlavex.unity;

/**
 * @description: 定义Unity、Java层共同遵守的协议
 */
public class EglsUnityConsts {

    //============Action============//
    public static final int ACTION_SDK_INIT = 1000;// SDK初始化
    /**
     * A request and its reply for the same operation carry the same number; for example, both the
     * login request from Unity and the login result sent back use 1001.
     */
    public static final int ACTION_SDK_LOGIN = 1001;// SDK登录
    public static final int ACTION_SDK_LOGOUT = 1002;// SDK注销
    public static final int ACTION_SDK_USER_CENTER = 1003;// SDK用户中心
    public static final int ACTION_SDK_SWITCH = 1004;// SDK切换账号
    public static final int ACTION_SDK_FLOATE_ENABLE = 1005;// SDK悬浮球显示/隐藏
    public static final int ACTION_SDK_PURCHASE = 1006;// SDK充值购买
    public static final int ACTION_SDK_CUSTOMER_SERVICE = 1007;// SDK在线客服
    public static final int ACTION_SDK_BIND = 1008;// SDK账号绑定
    public static final int ACTION_SDK_GET_PLAYER_INFO = 1009;// SDK获取玩家信息
    /**
     * Track events only flow from Unity to Java; EglsUnity has no reply carrying 1011.
     */
    public static final int ACTION_SDK_TRACK_EVENT = 1011;// SDK统计事件
    /**
     * 1012 is used both for the show-ad request and for its reply, which carries a message string.
     */
    public static final int ACTION_SDK_SHOW_AD = 1012;// SDK显示广告

    //============KEY============//
    public static final String KEY_ACTION = "action";
    /**
     * action is read from every incoming message and written on every outgoing one, while state
     * appears only in replies sent to Unity.
     */
    public static final String KEY_STATE = "state";
    public static final String KEY_PLAYER_INFO = "playerInfo";
    /**
     * The constant name has three S letters, but the field is "message"; the init reply puts
     * nested platform JSON text here, and the show-ad reply puts a plain string.
     */
    public static final String KEY_MESSSAGE = "message";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_UID = "uid";
    public static final String KEY_ACCOUNT_TYPE = "accountType";
    /**
     * The JSON field is all lower case, "nickname", even though the constant name splits it.
     */
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_BIND_TYPE = "bindType";
    public static final String KEY_GAME_OBJECT = "gameObject";
    public static final String KEY_IS_ENABLE = "isEnable";
    public static final String KEY_IS_SHOW = "isShow";
    /**
     * The amount travels as a string; the helper defaults it to "0.0" when Unity omits it.
     */
    public static final String KEY_AMOUNT = "amount";
    public static final String KEY_ORDER_INFO = "orderInfo";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_PRODUCT_NAME = "productName";
    public static final String KEY_SERVER_ID = "serverId";
    public static final String KEY_ROLE_ID = "roleId";
    public static final String KEY_ROLE_LEVEL = "roleLevel";
    public static final String KEY_VIP_LEVEL = "vipLevel";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_REWARD_AMOUNT = "rewardAmount";
    public static final String KEY_REWARD_NAME = "rewardName";
    public static final String KEY_IDENTITY_NUMBER = "identityNumber";
    public static final String KEY_SDK_VERSION = "sdkVersion";
    public static final String KEY_CLIENT_VERSION = "clientVersion";
    public static final String KEY_PACKAGE = "package";
    /**
     * This and the device fields that follow are filled only in the init reply.
     */
    public static final String KEY_MAC = "mac";
    public static final String KEY_UDID = "udid";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_BRAND = "brand";
    public static final String KEY_CHIP = "chip";
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_PLATFORM_VERSION = "platformVersion";
    public static final String KEY_PLATFORM_IS_ROOT = "platformIsRoot";
    public static final String KEY_EGLS_APP_ID = "eglsAppId";
    public static final String KEY_SERVER_TYPE = "serverType";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_ADID = "adid";
    /**
     * loginType takes a TYPE_LOGIN value and loginMode takes a MODE_LOGIN value; loginMode may
     * arrive as a number or a numeric string, since the helper parses it from optString.
     */
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String KEY_LOGIN_MODE = "loginMode";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_TRACK_TYPE = "trackType";
    public static final String KEY_TRACK_CHANNEL = "trackChannel";
    public static final String KEY_TRACK_EVENT = "trackEvent";
    public static final String KEY_TRACK_DATA = "trackData";
    public static final String KEY_AD_TYPE = "adType";
    public static final String KEY_AD_EVENT = "adEvent";
    public static final String KEY_AD_DATA = "adData";
    public static final String KEY_AD_CHANNEL = "adChannel";

    //============开关常量============//
    public static final String TYPE_LOGIN_CLASSIC = "classic";
    /**
     * Login and bind types use the same two strings, so "classic" and "lightly" select the
     * matching path in both operations.
     */
    public static final String TYPE_LOGIN_LIGHTLY = "lightly";

    /**
     * Read only for classic login; the helper uses 0 (common) when loginMode is missing.
     */
    public static final int MODE_LOGIN_COMMON = 0;  //普通登录
    public static final int MODE_LOGIN_AUTO   = 1;  //自动登录
    public static final int MODE_LOGIN_FAST   = 2;  //快速登录

    public static final String TYPE_BIND_CLASSIC = "classic";
    public static final String TYPE_BIND_LIGHTLY = "lightly";

    public static final int MODE_ORIENTATION_VERTICAL = 1;// 竖屏
    public static final int MODE_ORIENTATION_HORIZONTAL = 2; // 横屏

    /**
     * Account types are numeric strings, not ints, and the sequence jumps from "7" to "10"; the
     * empty default is what lightweight bind passes when Unity sends no accountType.
     */
    public static final String TYPE_USER_ACCOUNT_GUEST = "0";//游客账号
    public static final String TYPE_USER_ACCOUNT_EGLS = "1";//平台账号
    public static final String TYPE_USER_ACCOUNT_GOOGLE = "2";//谷歌账号
    public static final String TYPE_USER_ACCOUNT_FACEBOOK = "3";//facebook账号
    public static final String TYPE_USER_ACCOUNT_WECHAT = "4";//微信账号
    public static final String TYPE_USER_ACCOUNT_QQ = "5";//QQ账号
    public static final String TYPE_USER_ACCOUNT_CR = "6";//CR账号
    public static final String TYPE_USER_ACCOUNT_APPLE = "7";//苹果账号
    public static final String TYPE_USER_ACCOUNT_STEAM = "10";//Steam账号
    public static final String TYPE_USER_ACCOUNT_DEFAULT = "";//默认账号为空

    /**
     * Channel names for tracking; the helper forwards only trackEvent and trackData to the
     * handler.
     */
    public static final String CHANNEL_TRACK_TALKING_DATA = "talking_data";
    public static final String CHANNEL_TRACK_ADJUST = "adjust";
    public static final String CHANNEL_TRACK_APPS_FLYER = "apps_flyer";
    public static final String TYPE_TRACK_TALKING_DATA_CUSTOM = "talking_data_custom";

    /**
     * Event names for ads.
     */
    public static final String EVENT_AD_SHOW = "ad_show";
    public static final String EVENT_AD_SKIP = "ad_skip";
    public static final String EVENT_AD_CLOSE = "ad_close";
    public static final String EVENT_AD_ERROR = "ad_error";

    //============回调方法============//
    public static String NAME_METHOD_ON_HANDLE_NAV_MSG = "OnHandleNativeMessage";



}
