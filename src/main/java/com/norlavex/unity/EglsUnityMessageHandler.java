/*
 * Contract the Unity game's Activity implements. initActivity requires the Activity itself to
 * implement it, and EglsUnityHelper maps each incoming Unity action code to one of these methods.
 * EglsUnity's static callbacks send replies that use the same action codes.
 */
package com.norlavex.unity;

/**
 * @description:Unity游戏Activity需要实现的接口，
 * 包括初始化SDK及SDK各个功能的调用，
 * Unity游戏通过EglsUnity调用Java层方法，并产生Java回调
 */
public interface EglsUnityMessageHandler {

        //初始化SDK
        void sdkInit();

        //登录SDK
        void sdkLoginClassic(int loginMode);

        //SDK快捷登录
        void sdkLoginLighty(String accountType);

        //注销登录SDK
        void sdkLogout();

        //SDK切换账号
        void sdkSwitch();

        //弹出SDK用户中心
        void sdkUserCenter();

        //SDK悬浮球显示/隐藏
        void sdkFloateEnable(boolean isEnable);

        //SDK在线客服
        void sdkCustomerService();

        //SDK内购支付
        void sdkPurchase(String amount, String productId, String productName, String orderInfo, String serverId, String roleId, int roleLevel, int vipLevel, String extra);

        //SDK账号绑定
        void sdkBind();

        //SDK账号轻量级绑定
        void sdkBindLightly(String accountType);

        //获取玩家信息
        void sdkGetPlayerInfo();

        /**
         * Receives the trackEvent and trackData strings, each empty when Unity omitted it.
         */
        void sdkTrackEvent(String trackEvent, String trackData);

        /**
         * Receives adType and adData, each empty when absent from the Unity JSON.
         */
        void sdkAdShow(String adType, String adData);

        void onHandleUnityMessage(String data);
 }
