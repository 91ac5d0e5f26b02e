package com.norlavex.support.base;

/**
 * Meta-data 键值
 */
public class Meta {

    // application tag - 使用谷歌 OBB 分包
    public static final String AGM_IS_ENABLE_USE_GOOGLE_OBB = "isEnableUseGoogleObb";

    // application tag - 使用谷歌 OBB 分包
    public static final String AGM_GOOGLE_OBB_ENABLE = "AGM_GOOGLE_OBB_ENABLE";

    // application tag - 游戏编号 tag
    public static final String EGLS_APP_ID = "EGLS_APP_ID";

    // application tag - 是否使用 SDK 退出方式
    public static final String EGLS_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";

    // application tag - 是否使用系统返回键实现 onStop、onPause、onResume
    public static final String EGLS_IS_USE_NATIVE_STOP = "is_use_native_stop";

    // application tag - 是否需要关闭屏幕自动旋转
    public static final String EGLS_IS_CLOSE_ROTATION = "EGLS_IS_CLOSE_ROTATION";

    // application tag - 是否需要关闭帧率上限
    public static final String EGLS_FPS_LIMIT = "EGLS_FPS_LIMIT";

    // application tag - 是否需要支持左右虚拟摇杆
    public static final String EGLS_IS_SUPPORT_RIGHT_STICK = "EGLS_IS_SUPPORT_RIGHT_STICK";

    // application tag - 声明图形 API 版本
    public static final String EGLS_GL_VERSION = "EGLS_GL_VERSION";

    // application tag - 是否重置 SDK 版本
    public static final String EGLS_USE_SDK_VERSION = "EGLS_USE_SDK_VERSION";

    // application tag - 是否开启调试模式
    public static final String EGLS_DEBUG_MODE = "EGLS_DEBUG_MODE";

    // application tag - 是否需要更新 APK
    public static final String EGLS_IS_UPDATE_APK = "is_update_apk";

    // application tag - 设置 AGP 是否启动引导
    public static final String EGLS_AGP_INIT_MODE = "EGLS_AGP_INIT_MODE";

    // application tag - 设置 AGP 主题类型
    public static final String EGLS_AGP_PROGRESS_THEME = "EGLS_AGP_PROGRESS_THEME";

    // application tag - 游戏类型
    public static final String EGLS_GAME_TYPE = "game_type";

    // application tag - 服务器匹配类型
    public static final String EGLS_SERVER_TYPE = "EGLS_SERVER_TYPE";

    // application tag - 发行区域匹配类型
    public static final String EGLS_PUBLISHMENT_AREA = "EGLS_PUBLISHMENT_AREA";

    // application tag - 是否使用沙盒环境
    public static final String EGLS_PAY_IS_SANDBOX = "EGLS_PAY_IS_SANDBOX";

    // application tag - 静态指定支付渠道
    public static final String EGLS_PAY_CHANNEL = "EGLS_PAY_CHANNEL";

    // application tag - 静态指定其它参数
    public static final String EGLS_PAY_OTHER_PARAM = "EGLS_PAY_OTHER_PARAM";

    // application tag - 限制大小
    public static final String EGLS_LIMIT_SIZE = "EGLS_LIMIT_SIZE";



    /**************** Channel 渠道相关 ****************/

    // <meta-data> tag - FACEBOOK_APP_ID
    public static final String CHANNEL_FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId";

    // <meta-data> tag - FACEBOOK_LOGGER_ENABLE
    public static final String CHANNEL_FACEBOOK_LOGGER_ENABLE = "facebook_logger_enable";

    // <meta-data> tag - GOOGLE_ADMOB_APP_ID
    public static final String CHANNEL_GOOGLE_ADMOB_APP_ID = "com.google.android.gms.ads.APPLICATION_ID";

    // <meta-data> tag - GOOGLE_ADMOB_ENABLE
    public static final String CHANNEL_GOOGLE_ADMOB_ENABLE = "google_admob_enable";

    // <meta-data> tag - GOOGLE_GAMES_APP_ID
    public static final String CHANNEL_GOOGLE_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";

    // <meta-data> tag - GOOGLE_CLIENT_ID
    public static final String CHANNEL_GOOGLE_CLIENT_ID = "google_client_id";

    // <meta-data> tag - GOOGLE_PUBLIC_KEY
    public static final String CHANNEL_GOOGLE_PUBLIC_KEY = "google_public_key";

    // <meta-data> tag - NAVER_CAFE_ID
    public static final String CHANNEL_NAVER_CAFE_ID = "naver_cafe_id";

    // <meta-data> tag - NAVER_LOGIN_CLIENT_ID
    public static final String CHANNEL_NAVER_LOGIN_CLIENT_ID = "naver_login_client_id";

    // <meta-data> tag - NAVER_LOGIN_CLIENT_SECRET
    public static final String CHANNEL_NAVER_LOGIN_CLIENT_SECRET = "naver_login_client_secret";

    // <meta-data> tag - ONESTORE_APP_ID
    public static final String CHANNEL_ONESTORE_APP_ID = "onestore_app_id";

    // <meta-data> tag - ONESTORE_IAP_API_VERSION
    public static final String CHANNEL_ONESTORE_IAP_API_VERSION = "iap:api_version";

    // <meta-data> tag - TALKINGDATA_ENABLE
    public static final String CHANNEL_TALKINGDATA_ENABLE = "talkingdata_enable";

    // <meta-data> tag - TALKINGDATA_APP_ID
    public static final String CHANNEL_TALKINGDATA_APP_ID = "talkingdata_app_id";

    // <meta-data> tag - TALKINGDATA_CHANNEL_ID
    public static final String CHANNEL_TALKINGDATA_CHANNEL_ID = "talkingdata_channel_id";

    // <meta-data> tag - TWITTER_APP_KEY
    public static final String CHANNEL_TWITTER_APP_KEY = "twitter_app_key";

    // <meta-data> tag - TWITTER_APP_SECRET
    public static final String CHANNEL_TWITTER_APP_SECRET = "twitter_app_secret";

    // <meta-data> tag - TWITTER_CALLBACK_URL
    public static final String CHANNEL_TWITTER_CALLBACK_URL = "twitter_callback_url";

    // <meta-data> tag - QQ_APP_ID
    public static final String CHANNEL_QQ_APP_ID = "qq_app_id";

    // <meta-data> tag - ALIPAY_APP_ID
    public static final String CHANNEL_ALIPAY_APP_ID = "alipay_app_id";

    // <meta-data> tag - WECHAT_APP_ID
    public static final String CHANNEL_WECHAT_APP_ID = "wx_app_id";

    // <meta-data> tag - WECHAT_SECRET
    public static final String CHANNEL_WECHAT_SECRET = "wx_secret";

    // <meta-data> tag - WEIBO_APP_KEY
    public static final String CHANNEL_WEIBO_APP_KEY = "wb_app_key";

    // <meta-data> tag - APPSFLYER_ENABLE
    public static final String CHANNEL_APPSFLYER_ENABLE = "appsflyer_enable";

    // <meta-data> tag - APPSFLYER_DEV_KEY
    public static final String CHANNEL_APPSFLYER_DEV_KEY = "appsflyer_dev_key";

    // <meta-data> tag - ADJUST_ENABLE
    public static final String CHANNEL_ADJUST_ENABLE = "adjust_enable";

    // <meta-data> tag - ADJUST_APP_ENVIRONMENT
    public static final String CHANNEL_ADJUST_APP_ENVIRONMENT = "adjust_app_environment";

    // <meta-data> tag - ADJUST_APP_TOKEN
    public static final String CHANNEL_ADJUST_APP_TOKEN = "adjust_app_token";

    // <meta-data> tag - ADJUST_IAP_EVENT_TOKEN
    public static final String CHANNEL_ADJUST_IAP_EVENT_TOKEN = "adjust_iap_event_token";

    // <meta-data> tag - IGAW_ENABLE
    public static final String CHANNEL_IGAW_ENABLE = "igaw_enable";

    // <meta-data> tag - IGAW_ADBRIX_RM_APP_KEY
    public static final String CHANNEL_IGAW_ADBRIX_RM_APP_KEY = "AdBrixRmAppKey";

    // <meta-data> tag - IGAW_ADBRIX_RM_SECRET_KEY
    public static final String CHANNEL_IGAW_ADBRIX_RM_SECRET_KEY = "AdBrixRmSecretKey";

    // <meta-data> tag - TT_CSJ_ENABLE
    public static final String CHANNEL_TT_CSJ_ENABLE = "tt_csj_enable";

    // <meta-data> tag - TT_CSJ_APP_ID
    public static final String CHANNEL_TT_CSJ_APP_ID = "tt_csj_app_id";



    /**************** Modify 属性相关 ****************/

    // <meta-data> tag - FACEBOOK_USER_FRIENDS_ENABLE
    public static final String CNANNEL_FACEBOOK_USER_FRIENDS_ENABLE = "facebook_user_friends_enable";
}
