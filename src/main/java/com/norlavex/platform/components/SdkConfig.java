/*
 * Holds the SDK's global settings as static fields and starts the native layer through initSdk.
 * initSdk picks the sign-in options for the publishing region and installs the notify handler,
 * which turns cancel, error and finish events into pay results for the game. It then calls native
 * init, feeds device and app values to native code, and looks up the ad id on a worker thread that
 * reports init completion. FloatMenuManager reads busy, and FloatBannerManager sets noticeShown.
 * accountType is private and read only through isAccountTypeOne and isAccountTypeTwo.
 */
package com.norlavex.platform.components;

import android.os.Looper;

import com.norlavex.platform.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.components.EglsTracker;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.interfaces.SDKNotifyHandler;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

/** 
 * @Description: SDK配置参数与初始化
 */
public class SdkConfig {
	public static String sdkVersion = "";//SDK版本
	public static String gameVersion = "";//游戏版本
	public static String publishType = "";//发布类型
	public static String agreementUri = "";
	public static String policyUri = "";
	/**
	 * Starts at 0, so isModeZero is true until another value is assigned.
	 */
	public static int mode = 0;//模式
	public static int verifyCountdownSeconds = 150;
	/**
	 * Starts at 0, which makes both isAccountTypeOne and isAccountTypeTwo false until
	 * setAccountType runs.
	 */
	private static int accountType = 0;//账号类型
	
	/**
	 * Only a flag: setting it does not remove a menu already shown. FloatMenuManager checks it
	 * when show or onResume would attach the menu.
	 */
	private static boolean busy = false;//忙碌时不显示浮标
	private static boolean noticeShown = false;
	public static String agreementText = "";
	public static String policyText = "";
	public static boolean agreementAccepted = false;
	public static boolean policyAccepted = false;
	public static boolean guestSignInEnabled = true;
	public static boolean weChatSignInEnabled = false;
	public static boolean qqSignInEnabled = false;
	public static boolean googleSignInEnabled = false;
	public static boolean facebookSignInEnabled = false;
	public static boolean crSignInEnabled = false;
	public static boolean aliPayEnabled = true;
	public static boolean weChatPayEnabled = true;
	
	
	/** 
	 * @Description: 设置账户类型
	 * @param accountType 账户类型
	 */
	public static void setAccountType(int accountType) {
		SdkConfig.accountType = accountType;
	}
	
	
	/** 
	 * @Description: 初始化SDK，并向native层传入设备与应用参数
	 * @param gameVersion 游戏版本号
	 */
	public static void initSdk(String gameVersion) {
		// Needs EglsBase.gameActivity set, since it is dereferenced here; both texts start as the
		// loading string.
		agreementText = EglsBase.gameActivity.getString(R.string.egls_agp_text_loading);
		policyText = EglsBase.gameActivity.getString(R.string.egls_agp_text_loading);
		SdkConfig.gameVersion =gameVersion;
		// The CN and global sign-ins are always opposite: CN publishing enables only WeChat and
		// QQ sign-in, anything else only Google and Facebook.
		if (EglsBase.isCNPublishment()) {
			weChatSignInEnabled = true;
			qqSignInEnabled = true;
			googleSignInEnabled = false;
			facebookSignInEnabled = false;
		} else {
			weChatSignInEnabled = false;
			qqSignInEnabled = false;
			googleSignInEnabled = true;
			facebookSignInEnabled = true;
		}
		EglsBase.setSDKNotifyHandler(new SDKNotifyHandler() {
			
			@Override
			public void onHandleAgain() {
				EglsTester.printDebug("SDKNotifyHandler -> onHandleAgain()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleAgain()");
			}
			
			@Override
			public void onHandleCancel() {
				// When called off the main thread, the same method is re-posted to the UI thread
				// and this call returns, so the body below runs only on the main thread.
				if (Looper.myLooper() != Looper.getMainLooper()) { // stores answer on their own threads
					EglsBase.gameActivity.runOnUiThread(new Runnable() { public void run() { onHandleCancel(); } });
					return;
				}
				EglsTester.printDebug("SDKNotifyHandler -> onHandleCancel()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleCancel()");
				// The order is hide progress, report to the game, then finish the top activity.
				// The top activity is looked up again at each step, so if it becomes null between
				// steps, only that step is skipped.
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().hideProgress();
				}
				if (EglsBase.isHaveSDKActionHandler()) {
					// Pay code 1 with no order id marks a cancel.
					EglsBase.getSDKActionHandler().onHandlePay(1, null);
				}
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().finish();
				}
			}
			
			@Override
			public void onHandleError() {
				if (Looper.myLooper() != Looper.getMainLooper()) { // stores answer on their own threads
					EglsBase.gameActivity.runOnUiThread(new Runnable() { public void run() { onHandleError(); } });
					return;
				}
				EglsTester.printDebug("SDKNotifyHandler -> onHandleError()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleError()");
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().hideProgress();
				}
				if (EglsBase.isHaveSDKActionHandler()) {
					// Pay code 2 with no order id marks an error.
					EglsBase.getSDKActionHandler().onHandlePay(2, null);
				}
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().finish();
				}
			}
			
			@Override
			public void onHandleFinish(final String egls_order_id, final String amount,
					final String egls_product_id, final String pseudoExtra) {
				if (Looper.myLooper() != Looper.getMainLooper()) { // stores answer on their own threads
					EglsBase.gameActivity.runOnUiThread(new Runnable() { public void run() { onHandleFinish(egls_order_id, amount, egls_product_id, pseudoExtra); } });
					return;
				}
				EglsTester.printDebug("SDKNotifyHandler -> onHandleFinish():eglsOrderId = "+egls_order_id);
				EglsTester.printDebug("SDKNotifyHandler -> onHandleFinish():amount = "+amount);
				EglsTester.printDebug("SDKNotifyHandler -> onHandleFinish():productId = "+egls_product_id);
				EglsTester.printDebug("SDKNotifyHandler -> onHandleFinish():extra = "+pseudoExtra);
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleFinish("+egls_order_id+","+amount+","+egls_product_id+","+pseudoExtra+")");
				// Tracking needs both the order id and the amount to be non-empty. The product id
				// fills both of the last two tracker arguments.
				if (!FormatUtil.isEmpty(egls_order_id) && !FormatUtil.isEmpty(amount)) {
					EglsTracker.getInstance().trackEventPurchase(amount, egls_order_id, egls_product_id, egls_product_id); 
				}
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().hideProgress();
					LogUtil.toast(
							PlatformHelper.getInstance().getTopActivity(),
							PlatformHelper
									.getInstance()
									.getTopActivity()
									.getString(
											R.string.egls_agp_text_operation_finish));
				}
				// The game gets code 0 only when an order id is present. A finish with an empty
				// order id still hides the progress, toasts and finishes the top activity, but
				// sends no pay result at all.
				if (!FormatUtil.isEmpty(egls_order_id) ) {
					if (EglsBase.isHaveSDKActionHandler()) {
						//状态码0,表示支付成功,其他表示 支付不成功,取消或出错
						EglsBase.getSDKActionHandler().onHandlePay(0, egls_order_id);
					}
				}
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					PlatformHelper.getInstance().getTopActivity().finish();
				}
				// 判断是否弹出绑定页面
				if (PlatformHelper.getInstance().isLoginEnabled()) {
					PlatformHelper.getInstance().openChannelBind();
					PlatformHelper.getInstance().setLoginEnabled(false);
				}
			}
			
			@Override
			public void onHandlePause() {
				EglsTester.printDebug("SDKNotifyHandler -> onHandlePause()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandlePause()");
			}
			
			@Override
			public void onHandleResume() {
				EglsTester.printDebug("SDKNotifyHandler -> onHandleResume()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleResume()");
				if (PlatformHelper.getInstance().getTopActivity() != null) {
					// setSubmitProgress is posted to the UI thread. The top activity is looked up
					// again when the runnable runs, and skipped if none is left by then.
					PlatformHelper.getInstance().getTopActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (PlatformHelper.getInstance().getTopActivity() != null) {
								PlatformHelper.getInstance().getTopActivity().setSubmitProgress(true);
							}
						}
					});
				}
			}
			
			@Override
			public void onHandleStart() {
				EglsTester.printDebug("SDKNotifyHandler -> onHandleStart()");
				EglsWatcher.getInstance().appendText("SDKNotifyHandler -> onHandleStart()");
			}
			
		});
		// Native init runs before any set* call in this method.
		EglsPlatformNativeHelper.init();
		EglsPlatformNativeHelper.setPackageName(Settings.packageName);
		EglsPlatformNativeHelper.setPlatformDevice(AppUtil.getModelName());
		EglsPlatformNativeHelper.setPlatformVersion(AppUtil.getPlatformVersion());
		EglsPlatformNativeHelper.setMacAddress(Settings.deviceSerialNumber+Settings.deviceUniqueNumber);
		EglsPlatformNativeHelper.setAppId(Settings.eglsAppId);
		EglsPlatformNativeHelper.setALAppId(Settings.alipayAppId);
		EglsPlatformNativeHelper.setWeChatAppId(Settings.wxAppId);
		EglsPlatformNativeHelper.setQQAppId(Settings.qqAppId);
		EglsPlatformNativeHelper.setGoogleClientId(Settings.googleClientId);
		EglsPlatformNativeHelper.setOneStoreAppId(Settings.oneStoreAppId);
		EglsPlatformNativeHelper.setVersion(SdkConfig.gameVersion);
		EglsPlatformNativeHelper.setBrand(Settings.deviceBrand);
		EglsPlatformNativeHelper.setChip(Settings.deviceCoreModel);
		EglsPlatformNativeHelper.setUdid(AppUtil.getUniqueNumber(EglsBase.gameActivity));
		EglsPlatformNativeHelper.setLocale(Settings.locale);
		// The manifest meta value is used when it is present and non-empty. "4.7.43" is used when
		// the key is absent or null, through the getString default, and when the value is empty,
		// through the isEmpty check. For example, an empty meta value becomes "4.7.43".
		sdkVersion = AppUtil.getAppMeta(EglsBase.gameActivity).getString("EGLS_USE_SDK_VERSION", "4.7.43");
		if (FormatUtil.isEmpty(sdkVersion)) {
			sdkVersion = "4.7.43";//默认版本
		}
		EglsPlatformNativeHelper.setSdkVersion(sdkVersion);
		EglsPlatformNativeHelper.setPlatformIsRoot(AppUtil.isRootSystem()+"");
		EglsPlatformNativeHelper.setPayAppId(Settings.packageName);
		// setShowLog is sent only when logging is off; with logging on, no call is made here.
		if (!LogUtil.isEnable()) {
			EglsPlatformNativeHelper.setShowLog("false","0");
		}
		// The ad id lookup runs off the calling thread. Any exception sends "" to setAdid, and
		// finally always reports init code 0, so init completes even without an ad id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Settings.adid = AdIdHelper.getInstance(EglsBase.gameActivity).getAdId();
					EglsTester.printDebug("Runnable -> run():AAID = " + Settings.adid);
					EglsPlatformNativeHelper.setAdid(Settings.adid);
				} catch (Exception e) {
					e.printStackTrace();
					EglsPlatformNativeHelper.setAdid("");
				}finally {
					// This callback runs on the worker thread, not the UI thread, so an
					// onHandleInit implementation that touches views must post to the UI thread
					// itself.
					if (EglsBase.isHaveSDKActionHandler()) {
						//状态码0,表示SDK初始化完成
						EglsBase.getSDKActionHandler().onHandleInit(0, "");
					}
				}
			}
		}).start();
		
	}
	
	/** 
	 * @Description: 设置是否正忙，正忙时不显示浮标
	 * @param busy
	 */
	public static void setBusy(boolean busy) {
		SdkConfig.busy = busy;
	}
	
	/** 
	 * @Description: 判断是否为政府版本
	 */
	public static boolean isGovernment() {
		// The constant comes first, so a null publishType gives false instead of throwing.
		return "GOVERNMENT".equals(SdkConfig.publishType);
	}
	
	/** 
	 * @Description: 设置公告是否已显示
	 * @param noticeShown
	 */
	public static void setNoticeShown(boolean noticeShown) {
		// FloatBannerManager sets this to true when the banner's click listener fires before the
		// countdown reaches 0.
		SdkConfig.noticeShown = noticeShown;
	}

	/** 
	 * @Description: 是否是账号类型1
	 */
	public static boolean isAccountTypeOne() {
		return 1==accountType;
	}

	/** 
	 * @Description: 是否是账号类型2
	 */
	public static boolean isAccountTypeTwo() {
		return 2==accountType;
	}
	
	/** 
	 * @Description: 是否模式为0
	 */
	public static boolean isModeZero() {
		return 0==mode;
	}

	/** 
	 * @Description: 是否模式为1
	 */
	public static boolean isModeOne() {
		return 1==mode;
	}

	/** 
	 * @Description: 是否正忙
	 */
	public static boolean isBusy() {
		return busy;
	}
	
	/** 
	 * @Description: 公告是否显示过
	 */
	public static boolean isNoticeShown() {
		return noticeShown;
	}
}
