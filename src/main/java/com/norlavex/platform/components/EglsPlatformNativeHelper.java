/*
 * Declares the Java side of the native library "eglsplatform": the static block loads it, and
 * every method except onHttpState is a native entry point with no Java body. The Java code shown
 * drives it in a set order. SdkConfig.initSdk calls init first, then pushes device and app values
 * through the set* methods, and sets the ad id later from a worker thread. Request and pay methods
 * return void, so the calling Java code gets nothing back from the call itself.
 */
package com.norlavex.platform.components;

import android.content.Intent;

import com.norlavex.support.components.EglsBase;

/** 
 * @Description: 全局的帮助类
 */
public class EglsPlatformNativeHelper {

	static {
		// Runs once when the class is initialized, before any native method here can be bound. If
		// the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError, class
		// initialization fails, and later uses of the class fail as well.
		System.loadLibrary("eglsplatform");
	}
	
	/**
	 * @Description: 接收到Http返回的状态码，并以广播发送
	 */
	public static void onHttpState(int state){
		// Relays an HTTP state code as a broadcast with action "com.norlavex.support.RECEIVER" and int
		// extra "state". Receivers must use that exact action and key. EglsBase.gameActivity must
		// already be set, since it sends the broadcast.
		Intent stateIntent=new Intent("com.norlavex.support.RECEIVER");
		stateIntent.putExtra("state", state);
		EglsBase.gameActivity.sendBroadcast(stateIntent);
	}
	
	public native static int run();
	/**
	 * SdkConfig.initSdk calls this before any of the set* methods, so keep that order if setup
	 * code is moved.
	 */
	public native static void init();
	public native static void destroy();
	public native static void setRoleId(String roleId);
	public native static void setLevel(String level);
	public native static void setVipLevel(String vipLevel);
	public native static void setGame(String game);
	public native static void setSubgame(String subgame);
	public native static void setPackageName(String packageName);
	public native static void setAppId(String appId);
	public native static void setALAppId(String appId);
	public native static void setWeChatAppId(String appId);
	public native static void setQQAppId(String appId);
	public native static void setGoogleClientId(String appId);
	public native static void setOneStoreAppId(String appId);
	public native static void setVersion(String version);
	public native static void setChannel(String channel);
	public native static void setBrand(String brand);
	public native static void setChip(String chip);
	/**
	 * SdkConfig calls this from a background thread after init, so it can arrive after other
	 * native calls made from the main flow. When the ad id lookup throws, SdkConfig passes an
	 * empty string.
	 */
	public native static void setAdid(String adid);
	public native static void setUdid(String udid);
	public native static void setLocale(String locale);
	public native static void setADFrom(String adFrom);
	/**
	 * SdkConfig passes Settings.deviceSerialNumber and Settings.deviceUniqueNumber joined into one
	 * string here.
	 */
	public native static void setMacAddress(String macAddress);
	public native static void setWifi(String wifi);
	public native static void setSdkVersion(String sdkVersion);
	public native static void setPlatformDevice(String platformDevice);
	/**
	 * Takes a String. SdkConfig converts the boolean from AppUtil.isRootSystem with +"", so the
	 * value arrives as "true" or "false".
	 */
	public native static void setPlatformIsRoot(String platformIsRoot);
	public native static void setPlatformVersion(String platformVersion);
	/**
	 * SdkConfig passes the app package name here, the same value it gives setPackageName.
	 */
	public native static void setPayAppId(String payAppId);
	public native static void setPayExtra(String payExtra);
	/**
	 * The only call in the shown code passes "false" and "0", and only when LogUtil reports
	 * logging disabled.
	 */
	public native static void setShowLog(String isShowLog,String tester);
	public native static void setUid(String uid);
	public native static boolean isLogin();
	public native static String getLoginToken();
	public native static String getLoginGameName();
	public native static String getLoginPassportAccount();
	public native static String getLoginPassportAccountId();
	public native static String getIsNew();
	//获取流程结果信息
	public native static int getPassportLoginAction();
	public native static int getPassportRequestAction();
	public native static int getPassportResponse();
	public native static String getPassportMessage();
	public native static String getClientVersionStatus();
	public native static String getIdentityNumber();
	public native static String getPortalURL();
	public native static String getAgreementURI();
	public native static String getPolicyURI();
	public native static String getAccountDeviceId();
	public native static String getAccountMobile();
	public native static String getAccountExt();
	public native static String getAccountMail();
	public native static String getAccountRegisterTime();
	public native static String getPayResult();
	public native static String getQueryPayResult();
	//请求通信
	public native static void requestEglsGuestLogin(String deviceId);
	public native static void requestChannelAuth(String type,String uid,String token,String extra);
	public native static void requestChannelBind(String type,String token,String uid);
	public native static void requestEglsAccountLogin(String account,String password);
	public native static void requestEglsPasswordModify(String oldPassword,String password);
	public native static void requestEglsPasswordReset(String account,String captcha);
	public native static void requestEglsMailRegister(String account,String password,String captcha);
	public native static void requestEglsMailRebind(String account,String captcha);
	public native static void requestEglsMobileRegister(String account,String password,String captcha);
	public native static void requestEglsMobileRebind(String account,String captcha);
	public native static void requestEglsAccountQuery(String token);
	public native static void requestEglsMailVerifyForRegister(String account);
	public native static void requestEglsMobileVerifyForRegister(String account);
	public native static void requestEglsMailVerifyForBind(String account);
	public native static void requestEglsMobileVerifyForBind(String account);
	
	public native static void requestEglsIdentityCardVerify(String identityName,String identityCard);
	public native static void requestEglsMailBind(String account,String password,String captcha,String idCaptcha);
	public native static void requestEglsMobileBind(String account,String password,String captcha,String idCaptcha);
	public native static void requestEglsCaptchaSend(String account,String type,String action);
	public native static void requestEglsCaptchaValidate(String captcha);
	//支付
	public native static void wxPay(String productId,String amount,String cpOrderInfo);
	public native static void aliPay(String productId,String amount,String cpOrderInfo);
	public native static void googlePay(String productId,String amount,String cpOrderInfo);
	//官网支付
	public native static void aliPayWeb(String productId,String amount,String cpOrderInfo);
	/**
	 * Besides the shared three arguments, gashPay takes a currency and an IP string; cardPay,
	 * myCardPay and adyenPay add their own extra strings in the same way.
	 */
	public native static void gashPay(String productId,String amount,String cpOrderInfo,String currency,String ip);
	public native static void ecPay(String productId,String amount,String cpOrderInfo);
	public native static void cardPay(String productId,String amount,String cpOrderInfo,String cardType,String cardNo,String cardPassword);
	public native static void myCardPay(String productId,String amount,String cpOrderInfo,String productName,String payMode,String calledByCP);
	public native static void oneStorePay(String productId,String amount,String cpOrderInfo);
	public native static void adyenPay(String productId,String amount,String cpOrderInfo,String country,String shopperLocale,String paymentData,String paymentMethod);
	//支付拓展
	public native static void queryPay();
	//激活码功能
	public native static void requestEglsSdkActivity(String code);
	public native static void requestEglsSdkProfile(String server);
	/**
	 * These getters take an activity code string and return text, a count or an image array from
	 * native state.
	 */
	public native static String getActivityDescription(String code);
	public native static String getActivityLink(String code);
	public native static String getActivityTitle(String code);
	public native static int getActivityImageNum(String code);
	public native static String[] getActivityImages(String code);
	public native static String getPassportHost();
	public native static void setPassportHost(String host);
}
