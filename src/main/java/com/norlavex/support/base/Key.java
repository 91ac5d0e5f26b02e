package com.norlavex.support.base;

/**
 * Map 键值
 */
public class Key {

    // UID
    public static final String UID = "uid";

    // 平台登陆凭证
    public static final String EGLS_TOKEN = "eglsToken";

    // 平台用户账号
    public static final String EGLS_ACCOUNT = "eglsAccount";

    // 平台游戏ID
    public static final String EGLS_UID = "eglsUid";

    // 平台游戏ID列表
    public static final String EGLS_PLAYER_LIST = "eglsPlayerList";

    // 平台订单号
    public static final String EGLS_ORDER_ID = "eglsOrderId";

    // Access Token
    public static final String ACCESS_TOKEN = "accessToken";

    // Open ID
    public static final String OPEN_ID = "openId";

    // 链接地址
    public static final String URL = "url";

    // 验证码
    public static final String CAPTCHA = "captcha";

    // 结果码
    public static final String RESULT_CODE = "resultCode";

    // 注册邮箱
    public static final String BIND_EMAIL = "bind_email";

    // 注册手机号
    public static final String BIND_MOBILE = "bind_mobile";

    // 回调接口
    public static final String CLIENT_ACTION = "clientAction";

    // 登陆方式
    public static final String LOGIN_TYPE = "loginType";

    // 游戏区服ID
    public static final String SERVER_ID = "serverId";

    // 游戏区服名
    public static final String SERVER_NAME = "serverName";

    // 角色ID
    public static final String ROLE_ID = "roleId";

    // 角色昵称
    public static final String ROLE_NAME = "roleName";

    // 角色等级
    public static final String ROLE_LEVEL = "roleLevel";

    // 角色余额
    public static final String ROLE_BALANCE = "roleBalance";

    // VIP等级
    public static final String VIP_LEVEL = "vipLevel";

    // 购买商品名称
    public static final String PRODUCT_NAME = "productName";

    // 购买商品ID
    public static final String PRODUCT_ID = "productId";

    // 状态
    public static final String STATE = "state";

    // 购买数量
    public static final String AMOUNT = "amount";

    // 支付单位
    public static final String PAY_UNIT = "payUnit";

    // 交易流水号
    public static final String SERIAL_NUMBER = "serialNumber";

    // 支付渠道
    public static final String PAY_CHANNEL = "payChannel";

    // 渠道类型
    public static final String CHANNEL_TYPE = "channelType";

    // 透传字符串
    public static final String EXTRA = "extra";

    // 自定义传参
    public static final String OTHER_PARAM = "otherParam";

    // isOtherAccount
    public static final String IS_OTHER_ACCOUNT = "isOtherAccount";

    // isLightly
    public static final String IS_LIGHTLY = "isLightly";

    // isFirstPurchase
    public static final String IS_FIRST_PURCHASE = "isFirstPurchase";

    // isSandboxMode
    public static final String IS_SANDBOX_MODE = "isSandboxMode";

    // isEnableJoin
    public static final String IS_ENABLE_JOIN = "isEnableJoin";

    // isEnableOpen
    public static final String IS_ENABLE_OPEN = "isEnableOpen";

    // isEnableReview
    public static final String IS_ENABLE_REVIEW = "isEnableReview";

    // isEnableShare
    public static final String IS_ENABLE_SHARE = "isEnableShare";

    // isEnableShowBanner
    public static final String IS_ENABLE_SHOW_BANNER = "isEnableShowBanner";

    // isEglsAutoLogin
    public static final String IS_EGLS_AUTO_LOGIN = "isEglsAutoLogin";

    // isLogin
    public static final String IS_LOGIN = "isLogin";

    // isRefusedDrawOverlays
    public static final String IS_REFUSED_DRAW_OVERLAYS = "isRefusedDrawOverlays";

    // isHideRootBG
    public static final String IS_HIDE_ROOT_BG = "isHideRootBG";

    // isFindByEmail
    public static final String IS_FIND_BY_EMAIL = "isFindByEmail";

    // isFindByMobile
    public static final String IS_FIND_BY_MOBILE = "isFindByMobile";

    // isChangeBindMode
    public static final String IS_CHANGE_BIND_MODE = "isChangeBindMode";

    // isAddBindMode
    public static final String IS_ADD_BIND_MODE = "isAddBindMode";

    // isUnziped
    public static final String IS_UNZIPED = "isUnziped";

    // isProductMode
    public static final String IS_PRODUCT_MODE = "isProductMode";

    // loginMode
    public static final String LOGIN_MODE = "loginMode";

    // SharedPreferences 键: 是否首次运行
    public static final String IS_FIRST_RUN = "isFirstRun";

    // SharedPreferences 键: 是否同意策略
    public static final String SP_IS_CHECKED_AGREEMENT = "is_checked_agreement";

    // SharedPreferences 键: 是否同意隐私
    public static final String SP_IS_CHECKED_POLICY = "is_checked_policy";

    // SharedPreferences 键: 历史未消耗商品
    public static final String SP_UN_CONSUME_PRODUCT = "un_consume_product";

    // SharedPreferences 键: 历史未消耗订单
    public static final String SP_UN_CONSUME_ORDER = "un_consume_order";

    // SharedPreferences 键: 平台后台地址
    public static final String SP_EGLS_PASSPORT_HOST = "egls_passport_host";

    // 屏幕高度(包括虚拟按键)
    public static final String WINDOW_DISPALY_HEIGHT = "windowDisplayHeight";

    // 屏幕宽度(包括虚拟按键)
    public static final String WINDOW_DISPALY_WIDTH = "windowDisplayWidth";

    // 屏幕高度(不包括虚拟按键)
    public static final String WINDOW_ROOT_HEIGHT = "windowRootHeight";

    // 屏幕宽度(不包括虚拟按键)
    public static final String WINDOW_ROOT_WIDTH = "windowRootWidth";

    // 屏幕方向
    public static final String ORIENTATION = "orientation";

    // 陀螺仪 Radian X 轴角速度数据
    public static final String ANGULAR_VELOCITY_X = "angularVelocityX";

    // 陀螺仪 Radian Y 轴角速度数据
    public static final String ANGULAR_VELOCITY_Y = "angularVelocityY";

    // 陀螺仪 Radian Z 轴角速度数据
    public static final String ANGULAR_VELOCITY_Z = "angularVelocityZ";

    // 陀螺仪 Degree X 轴数据
    public static final String DEGREE_X = "degreeX";

    // 陀螺仪 Degree Y 轴数据
    public static final String DEGREE_Y = "degreeY";

    // 陀螺仪 Degree Z 轴数据
    public static final String DEGREE_Z = "degreeZ";

    // 开启调试模式
    public static final String BASE_PROP_DEBUG_ENABLE = "OpenGodModeForWarrior";

    // 活动配置子对象
    public static final String MISSION_INFO = "missionInfo";

    // 推荐按钮位图
    public static final String MISSION_BUTTON = "missionButton";

    // 推荐按钮点击事件
    public static final String MISSION_CLICK = "missionClick";

    // 推荐活动位图
    public static final String MISSION_IMAGE = "missionImage";

    // 分享标签
    public static final String CONTENT_TITLE = "contentTitle";

    // 分享文字
    public static final String CONTENT_TEXT = "contentText";

    // 分享图片
    public static final String CONTENT_IMAGE = "contentImage";

    // 分享链接
    public static final String CONTENT_URL = "contentUrl";

    // 推荐状态
    public static final String FLAG = "flag";

    // 推荐图片
    public static final String RECOMMEND_IMAGE = "recommendImage";

    // 推荐链接
    public static final String RECOMMEND_URL = "recommendUrl";

    // 活动名称
    public static final String MISSION_NAME = "missionName";

    // 活动类型
    public static final String ACTIVITY_TYPE = "activityType";

    // AD 渠道
    public static final String AD_CHANNEL = "adChannel";

    // 广告平台编号
    public static final String CODE_ID = "codeId";

    // 奖励名称
    public static final String REWARD_NAME = "rewardName";

    // 奖励数量
    public static final String REWARD_AMOUNT = "rewardAmount";

    // 响应信息
    public static final String MSG = "msg";

    // CP 订单信息
    public static final String CP_ORDER_INFO = "cpOrderInfo";



    /*************** 商品表属性 ***************/

    // 商品购买价格
    public static final String PURCHASE_COST = "purchaseCost";

    // 商品购买日期
    public static final String PURCHASE_DATE = "purchaseDate";

    // 商品购买订单
    public static final String PURCHASE_ORDER = "purchaseOrder";

    // 商品购买状态
    public static final String PURCHASE_STATUS = "purchaseStatus";

    // 账户类型
    public static final String ACCOUNT_TYPE = "accountType";

    // 设备唯一标识码
    public static final String UNIQUE_NUMBER = "uniqueNumber";

    // 用户账号
    public static final String USER_ACCOUNT = "userAccount";
}
