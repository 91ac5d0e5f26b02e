package com.norlavex.support.base;

import android.view.View;

/**
 * SDK 常量
 */
public class Constants {

    // SDK 名称
    public static final String SDK_NAME = "Example Android Game SDK";

    // SDK 主版本号
    public static final int SDK_MAIN_VERSION = 4;

    // SDK 子版本号
    public static final int SDK_SUB_VERSION = 7;

    // SDK 版本
    public static final String SDK_VERSION = "4.7.43";

    // 时间格式
    public static String TYPE_FORMAT_EGLS_TIME = "yyyyMMdd_HHmmss";

    // SDK 状态 - 成功
    public static final int SDK_STATE_SUCCESS = 0;

    // SDK 状态 - 取消
    public static final int SDK_STATE_CANCEL = 1;

    // SDK 状态 - 错误
    public static final int SDK_STATE_ERROR = 2;

    // CP 厂商类型 - 自有
    public static final String TYPE_VENDOR_SELF = "SELF";

    // CP 厂商类型 - CP
    public static final String TYPE_VENDOR_CP = "CP";

    // 发行区域类型 - 默认
    public static final int TYPE_PUBLISHMENT_AREA_DEFAULT = 0;

    // 发行区域类型 - 中国
    public static final int TYPE_PUBLISHMENT_AREA_CN = 1;

    // 发行区域类型 - 中国台湾/香港
    public static final int TYPE_PUBLISHMENT_AREA_TW = 2;

    // 发行区域类型 - 韩国
    public static final int TYPE_PUBLISHMENT_AREA_KR = 3;

    // 发行区域类型 - 日本
    public static final int TYPE_PUBLISHMENT_AREA_JP = 4;

    // 发行区域类型 - 欧美地区
    public static final int TYPE_PUBLISHMENT_AREA_US = 5;

    // 发行区域类型 - 俄罗斯
    public static final int TYPE_PUBLISHMENT_AREA_RU = 6;

    // 发行区域类型 - 泰国
    public static final int TYPE_PUBLISHMENT_AREA_TH = 7;

    // 发行区域类型 - 越南
    public static final int TYPE_PUBLISHMENT_AREA_VN = 8;

    // 发行区域类型 - 印尼
    public static final int TYPE_PUBLISHMENT_AREA_ID = 9;

    // 发行区域类型 - 新加坡
    public static final int TYPE_PUBLISHMENT_AREA_SG = 10;

    // 发行区域服务器类型 - 默认
    public static final int TYPE_PLATFORM_SERVER_DEFAULT = 0;

    // 发行区域服务器类型 - 中国
    public static final int TYPE_PLATFORM_SERVER_CN = 1;

    // 发行区域服务器类型 - 中国台湾/香港
    public static final int TYPE_PLATFORM_SERVER_TW = 2;

    // 发行区域服务器类型 - 韩国
    public static final int TYPE_PLATFORM_SERVER_KR = 3;

    // 发行区域服务器类型 - 日本
    public static final int TYPE_PLATFORM_SERVER_JP = 4;

    // 发行区域服务器类型 - 欧美地区
    public static final int TYPE_PLATFORM_SERVER_US = 5;

    // 发行区域服务器类型 - 俄罗斯
    public static final int TYPE_PLATFORM_SERVER_RU = 6;

    // 发行区域服务器类型 - 泰国
    public static final int TYPE_PLATFORM_SERVER_TH = 7;

    // 发行区域服务器类型 - 越南
    public static final int TYPE_PLATFORM_SERVER_VN = 8;

    // 发行区域服务器类型 - 印尼
    public static final int TYPE_PLATFORM_SERVER_ID = 9;

    // 支付渠道类型 - 无
    public static final int TYPE_PAY_CHANNEL_NONE = 0;

    // 支付渠道类型 - 自有
    public static final int TYPE_PAY_CHANNEL_EGLS = 1;

    // 支付渠道类型 - Google Play
    public static final int TYPE_PAY_CHANNEL_GOOGLEPLAY = 2;

    // 支付渠道类型 - MyCard
    public static final int TYPE_PAY_CHANNEL_MYCARD = 3;

    // 支付渠道类型 - One Store
    public static final int TYPE_PAY_CHANNEL_ONESTORE = 4;

    // 支付渠道类型 - Gash
    public static final int TYPE_PAY_CHANNEL_GASH = 5;

    // 支付渠道类型 - Adyen
    public static final int TYPE_PAY_CHANNEL_ADYEN = 99;

    // 服务型活动类型 - Facebook 加粉
    public static final String TYPE_ACTIVITY_FACEBOOK_FANS = "FACEBOOK_FANS";

    // 服务型活动类型 - Facebook 分享
    public static final String TYPE_ACTIVITY_FACEBOOK_SHARE = "FACEBOOK_SHARE";

    // 服务型活动类型 - LINE 转发
    public static final String TYPE_ACTIVITY_LINE_PROMOTION = "LINE_PROMOTION";

    // 服务型活动类型 - Facebook 运营
    public static final String TYPE_ACTIVITY_FACEBOOK_OPERATION = "FACEBOOK_OPERATION";

    // 服务型活动类型 - 去应用市场评价
    public static final String TYPE_ACTIVITY_APP_RATING = "APP_RATING";

    // 游戏 Build 类型 - 自有发行
    public static final int TYPE_GAME_PUBLISHER_EGLS = 0x0;

    // 游戏 Build 类型 - 其它发行
    public static final int TYPE_GAME_PUBLISHER_ELIVE = 0x1;

    // SDK 账号: 自有平台
    public static final String NAME_USER_ACCOUNT_EGLS = "egls";

    // SDK 账号: 游客
    public static final String NAME_USER_ACCOUNT_GUEST = "guest";

    // SDK 账号类型: 自有平台
    public static final String TYPE_USER_ACCOUNT_EGLS = "1";

    // SDK 账号类型: 游客
    public static final String TYPE_USER_ACCOUNT_GUEST = "0";

    // SDK 账号: Google
    public static final String NAME_USER_ACCOUNT_GOOGLE = "google";

    // SDK 账号类型: Google
    public static final String TYPE_USER_ACCOUNT_GOOGLE = "2";

    // SDK 账号: Facebook
    public static final String NAME_USER_ACCOUNT_FACEBOOK = "facebook";

    // SDK 账号类型: Facebook
    public static final String TYPE_USER_ACCOUNT_FACEBOOK = "3";

    // SDK 账号: WeChat
    public static final String NAME_USER_ACCOUNT_WECHAT = "wechat";

    // SDK 账号类型: WeChat
    public static final String TYPE_USER_ACCOUNT_WECHAT = "4";

    // SDK 账号: QQ
    public static final String NAME_USER_ACCOUNT_QQ = "qq";

    // SDK 账号类型: QQ
    public static final String TYPE_USER_ACCOUNT_QQ = "5";

    // SDK 账号: CrunchyRoll
    public static final String NAME_USER_ACCOUNT_CR = "crunchyroll";

    // SDK 账号类型: CrunchyRoll
    public static final String TYPE_USER_ACCOUNT_CR = "6";

    // 手机客服电话（中国）
    public static final String TEL_CUSTOMER_SERVICE_CN = "4000000000";

    // APP 状态: 正式
    public static final String STATUS_APP_RELEASE = "RELEASE";

    // APP 状态: Beta 测试
    public static final String STATUS_APP_BETA = "BETA";

    // APP 状态: 审核
    public static final String STATUS_APP_REVIEW = "REVIEW";

    // APP 状态: 政府
    public static final String STATUS_APP_GOVERNMENT = "GOVERNMENT";

    // 进度条主题 - 默认
    public static final int TYPE_THEME_PROGRESS_DEFAULT = 0;

    // 进度条主题 - 简单
    public static final int TYPE_THEME_PROGRESS_SIMPLE = 1;

    // 账号登陆模式 - 普通登陆
    public static final int MODE_LOGIN_COMMON = 0;

    // 账号登陆模式 - 自动登陆
    public static final int MODE_LOGIN_AUTO = 1;

    // 账号登陆模式 - 快速登陆
    public static final int MODE_LOGIN_FAST = 2;

    // 广告渠道 - Google Admob
    public static final String CHANNEL_AD_GOOGLE_ADMOB = "google_admob";

    // 广告渠道 - 字节跳动
    public static final String CHANNEL_AD_TT_CSJ = "tt_csj";

    // 广告类型: 激励式视频
    public static final String TYPE_AD_REWARD = "reward";

    // CPU_64 位 SO 文件目录
    public static final String TYPE_SO_ARM64_V8A = "arm64-v8a";

    // CPU_32 位 ARM SO 文件目录
    public static final String TYPE_SO_ARMEABI = "armeabi";

    // CPU_32 位 V7 SO 文件目录
    public static final String TYPE_SO_ARMEABI_V7A = "armeabi-v7a";

    // CPU_64 位 Intel SO 文件目录
    public static final String TYPE_SO_X86_64 = "x86_64";

    // CPU_32 位 Intel SO 文件目录
    public static final String TYPE_SO_X86 = "x86";

    // 默认 SO 文件目录
    public static final String TYPE_SO_DEFAULT = "default";

    // 充值金额单位 - 人民币
    public static final String NAME_CURRENCY_CNY = "CNY";

    // 充值金额单位 - 美元
    public static final String NAME_CURRENCY_USD = "USD";

    // 充值金额单位 - 日元
    public static final String NAME_CURRENCY_JPY = "JPY";

    // 充值金额单位 - 韩币
    public static final String NAME_CURRENCY_KRW = "KRW";

    // 充值金额单位 - 新台币
    public static final String NAME_CURRENCY_TWD = "TWD";

    // 充值金额单位 - 新加坡元
    public static final String NAME_CURRENCY_SGD = "SGD";

    // 银联充值类型 - 神州行
    public static final String NAME_RECHARGE_CARD_MOBILE = "m";

    // 银联充值类型 - 联通卡
    public static final String NAME_RECHARGE_CARD_UNICOM = "u";

    // 银联充值类型 - 电信卡
    public static final String NAME_RECHARGE_CARD_TELECOM = "t";

    // 银联充值类型 - 骏网一卡通
    public static final String NAME_RECHARGE_CARD_JCARD = "j";

    // 布局属性 - Stable
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

    // 布局属性 - Navigation
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    // 布局属性 - Navigation
    public static final int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    // 布局属性 - Screen
    public static final int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    // 布局属性 - Screen
    public static final int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN;

    // 布局属性 - 沉浸式
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE;

    // 布局属性 - 沉浸式
    public static final int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    // 布局属性 - 沉浸式组合
    public static final int MODE_VIEW_IMMRSIVE_STICKY =
            VIEW_SYSTEM_UI_FLAG_FULLSCREEN |
                    VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    VIEW_SYSTEM_UI_FLAG_IMMERSIVE |
                    VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE;

    // 声明视频播放状态 - RELEASE
    public static final int STATUS_VIDEO_RELEASE = -1;

    // 声明视频播放状态 - SKIP
    public static final int STATUS_VIDEO_SKIP = -2;

    // 声明视频播放状态 - PREPARE
    public static final int STATUS_VIDEO_PREPARE = 0x0;

    // 声明视频播放状态 - START
    public static final int STATUS_VIDEO_START = 0x1;

    // 声明视频播放状态 - PAUSE
    public static final int STATUS_VIDEO_PAUSE = 0x2;

    // 声明视频播放状态 - RESUME
    public static final int STATUS_VIDEO_RESUME = 0x3;

    // 声明视频播放状态 - STOP
    public static final int STATUS_VIDEO_STOP = 0x4;

    // 声明视频播放状态 - COMPLETED
    public static final int STATUS_VIDEO_COMPLETED = 0x5;

    // App 分享方式: 微信
    public static final int TYPE_SHARE_WECHAT = 0x1;

    // App 分享方式: 微博
    public static final int TYPE_SHARE_WEIBO = 0x2;

    // App 分享方式: QQ
    public static final int TYPE_SHARE_QQ = 0x3;

    // App 分享方式: Facebook
    public static final int TYPE_SHARE_FACEBOOK = 0x4;

    // App 分享方式: Line
    public static final int TYPE_SHARE_LINE = 0x5;

    // App 分享方式: Naver
    public static final int TYPE_SHARE_NAVER = 0x6;

    // App 分享方式: Twitter
    public static final int TYPE_SHARE_TWITTER = 0x7;

    // 动态权限 - 平台
    public static final int CODE_REQUEST_PLATFORM_PERMISSON = 86868;

    // 动态权限 - SpeedShark
    public static final int CODE_REQUEST_SPEED_SHARK_PERMISSON = 68686;

    // 动态权限 - Unity
    public static final int CODE_REQUEST_UNITY_PERMISSON = 66866;

    // 语言 - English US
    public static final String NAME_LOCAL_EN_US = "en_US";

    // 语言 - English LE
    public static final String NAME_LOCAL_EN_LE = "en_LE";

    // 语言 - English CA
    public static final String NAME_LOCAL_EN_CA = "en_CA";

    // 语言 - English GB
    public static final String NAME_LOCAL_EN_GB = "en_GB";

    // 语言 - English ZA
    public static final String NAME_LOCAL_EN_ZA = "en_ZA";

    // 语言 - English AU
    public static final String NAME_LOCAL_EN_AU = "en_AU";

    // 语言 - English NZ
    public static final String NAME_LOCAL_EN_NZ = "en_NZ";

    // 语言 - English IN
    public static final String NAME_LOCAL_EN_IN = "en_IN";

    // 语言 - English SG
    public static final String NAME_LOCAL_EN_SG = "en_SG";

    // 语言 - France CA
    public static final String NAME_LOCAL_FR_CA = "fr_CA";

    // 语言 - France CH
    public static final String NAME_LOCAL_FR_CH = "fr_CH";

    // 语言 - France BE
    public static final String NAME_LOCAL_FR_BE = "fr_BE";

    // 语言 - France FR
    public static final String NAME_LOCAL_FR_FR = "fr_FR";

    // 语言 - Deutsch AT
    public static final String NAME_LOCAL_DE_AT = "de_AT";

    // 语言 - Deutsch CH
    public static final String NAME_LOCAL_DE_CH = "de_CH";

    // 语言 - Deutsch DE
    public static final String NAME_LOCAL_DE_DE = "de_DE";

    // 语言 - Deutsch LI
    public static final String NAME_LOCAL_DE_LI = "de_LI";

    // 语言 - Spanish US
    public static final String NAME_LOCAL_ES_US = "es_US";

    // 语言 - Spanish ES
    public static final String NAME_LOCAL_ES_ES = "es_ES";

    // 语言 - Italy CH
    public static final String NAME_LOCAL_IT_CH = "it_CH";

    // 语言 - Italy IT
    public static final String NAME_LOCAL_IT_IT = "it_IT";

    // 语言 - Portuguese
    public static final String NAME_LOCAL_PT_PT = "pt_PT";

    // 语言 - 日本語
    public static final String NAME_LOCAL_JA_JP = "ja_JP";

    // 语言 - Русский
    public static final String NAME_LOCAL_RU_RU = "ru_RU";

    // 语言 - 한국어
    public static final String NAME_LOCAL_KO_KR = "ko_KR";

    // 语言 - Arabic
    public static final String NAME_LOCAL_AR_EG = "ar_EG";

    // 语言 - Català
    public static final String NAME_LOCAL_CA_ES = "ca_ES";

    // 语言 - Čeština
    public static final String NAME_LOCAL_CS_CZ = "cs_CZ";

    // 语言 - Dansk
    public static final String NAME_LOCAL_DA_DK = "da_DK";

    // 语言 - Filipino
    public static final String NAME_LOCAL_TL_PH = "tl_PH";

    // 语言 - עברית
    public static final String NAME_LOCAL_HE_IL = "he_IL";

    // 语言 - Hrvatski
    public static final String NAME_LOCAL_HR_HR = "hr_HR";

    // 语言 - Bahasa Indonesia
    public static final String NAME_LOCAL_ID_ID = "id_ID";

    // 语言 - हिन्दी
    public static final String NAME_LOCAL_HI_IN = "hi_IN";

    // 语言 - Magyar
    public static final String NAME_LOCAL_HU_HU = "hu_HU";

    // 语言 - Latviešu
    public static final String NAME_LOCAL_LV_LV = "lv_LV";

    // 语言 - Lietuviškai
    public static final String NAME_LOCAL_IT_LT = "lt_LT";

    // 语言 - Nederlands BE
    public static final String NAME_LOCAL_NL_BE = "nl_BE";

    // 语言 - Nederlands NL
    public static final String NAME_LOCAL_NL_NL = "nl_NL";

    // 语言 - Norsk
    public static final String NAME_LOCAL_NB_NO = "nb_NO";

    // 语言 - Polski
    public static final String NAME_LOCAL_PL_PL = "pl_PL";

    // 语言 - Português Brasil
    public static final String NAME_LOCAL_PT_BR = "pt_BR";

    // 语言 - Română
    public static final String NAME_LOCAL_RO_RO = "ro_RO";

    // 语言 - Slovensky
    public static final String NAME_LOCAL_SK_SK = "sk_SK";

    // 语言 - Slovenščina
    public static final String NAME_LOCAL_SL_SL = "sl_SL";

    // 语言 - Srpski
    public static final String NAME_LOCAL_SR_RS = "sr_RS";

    // 语言 - Suomalainen
    public static final String NAME_LOCAL_FI_FI = "fi_FI";

    // 语言 - Svensk
    public static final String NAME_LOCAL_SV_SE = "sv_SE";

    // 语言 - Tiếng Việt
    public static final String NAME_LOCAL_VI_VN = "vi_VN";

    // 语言 - bg-BG
    public static final String NAME_LOCAL_BG_BG = "bg_BG";

    // 语言 - el-GR
    public static final String NAME_LOCAL_EL_GR = "el_GR";

    // 语言 - th-TH
    public static final String NAME_LOCAL_TH_TH = "th_TH";

    // 语言 - uk-UA
    public static final String NAME_LOCAL_UK_UA = "uk_UA";

    // 语言 - ar-IL
    public static final String NAME_LOCAL_AR_IL = "ar_IL";

    // 语言 - tr-TR
    public static final String NAME_LOCAL_TR_TR = "tr_TR";

    // 语言 - zh-CN
    public static final String NAME_LOCAL_ZH_CN = "zh_CN";

    // 语言 - zh-TW
    public static final String NAME_LOCAL_ZH_TW = "zh_TW";
}
