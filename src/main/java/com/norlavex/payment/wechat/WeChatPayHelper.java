package com.norlavex.payment.wechat;

import android.app.Activity;
import android.text.TextUtils;

import com.norlavex.support.R;
import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.LogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Helper for sending payment requests to the WeChat client.
 */
public class WeChatPayHelper {
	/**
	 * These codes only go to the debug log from checkState(). They are never returned to callers.
	 */
	private static final int RESULT_INIT_WECHAT_SUCCESS = 0;
	private static final int RESULT_INIT_WECHAT_WITHOUT_APPID = 1;
	private static final int RESULT_INIT_WECHAT_WITHOUT_SECRET = 2;
	private static final int RESULT_INIT_WECHAT_WITHOUT_APP = 3;

	/**
	 * Global singular instance.
	 */
	private static WeChatPayHelper instance = null;

	private IWXAPI mIWXAPI;

	private WeChatPurchaseCallback mWeChatPurchaseCallback = null;

	/**
	 * This stays false until checkState() finds both the app id and the secret non-empty. While it
	 * is false, requestPurchase() and init() do nothing.
	 */
	private boolean checkState = false;

	private int THUMB_SIZE;

	/**
	 * Callback for the result of a WeChat payment request.
	 */
	public interface WeChatPurchaseCallback {

		/**
		 * The callback of cancel state.
		 */
		void onCancel();

		/**
		 * The callback of success state.
		 */
		void onSuccess();

		/**
		 * The callback of error state.
		 *
		 * @param errorCode the error code sent from the WeChat client
		 * @param message   error message from the WeChat client
		 */
		void onError(int errorCode, String message);

	}

	/**
	 * Construct a WeChatPayHelper object for operations.<br>
	 */
	private WeChatPayHelper() {
		THUMB_SIZE = 0;
	}

	/**
	 * Uniquely embodied interface. Use synchronizing to prevent multi-thread
	 * concurrent access effectively.
	 *
	 * @return WeChatPayHelper object instance
	 */
	public static synchronized WeChatPayHelper getInstance() {
		if (instance == null) {
			instance = new WeChatPayHelper();
		}
		return instance;
	}

	/**
	 * Check whether the WeChat app id and secret are configured.
	 *
	 * @param activity The Activity holding the WeChatPayHelper
	 */
	public void checkState(Activity activity) {
		// The app id is checked first, so when both values are missing only code 1 is logged.
		if (TextUtils.isEmpty(Settings.wxAppId)) {
			LogUtil.debug("WeChatPayHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_APPID);
			checkState = false;
			return;
		}

		if (TextUtils.isEmpty(Settings.wxSecret)) {
			LogUtil.debug("WeChatPayHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_WITHOUT_SECRET);
			checkState = false;
			return;
		}

		LogUtil.debug("WeChatPayHelper -> checkState():resultCode = " + RESULT_INIT_WECHAT_SUCCESS);
		checkState = true;
	}

	/**
	 * Check if current state of the WeChatPayHelper is ready or not.
	 *
	 * @return the result about the check state
	 */
	public boolean isReady() {
		return checkState;
	}

	/**
	 * Send a request of payment to the WeChat client.
	 *
	 * @param activity  The activity you send the request from
	 * @param partnerId The partner id received from the server side
	 * @param prepayId  The prepay id received from the server side
	 * @param nonceStr  The nonce string received from the server side
	 * @param timeStamp The time stamp received from the server side
	 * @param sign      The signature received from the server side
	 * @param callback  The callback receiving the payment result
	 */
	public void requestPurchase(Activity activity, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign, WeChatPurchaseCallback callback) {
		// When not ready, this returns without invoking the callback, so the caller never gets a
		// result.
		if (isReady()) {
			// init() must run first because checkInstallation() needs mIWXAPI.
			this.init(activity);
			// Stored before sending, so WeChatPayEntryActivity can read it when the response
			// arrives. It replaces any earlier callback.
			mWeChatPurchaseCallback = callback;

			if (checkInstallation()) {
				if (mIWXAPI != null) {
					PayReq payReq = new PayReq();
					payReq.appId = Settings.wxAppId;
					payReq.partnerId = partnerId;
					payReq.prepayId = prepayId;
					// The package field is one of the signed parameters, so this constant must
					// match what the server signed.
					payReq.packageValue = "Sign=WXPay";
					payReq.nonceStr = nonceStr;
					payReq.timeStamp = timeStamp;
					payReq.sign = sign;
					mIWXAPI.sendReq(payReq);
				} else if (mWeChatPurchaseCallback != null) {
					mWeChatPurchaseCallback.onCancel();
				}
			} else {
				// A missing WeChat client is reported as a cancel, not as an error.
				LogUtil.toast(activity, activity.getString(R.string.egls_share_wx_uninstalled));

				if (mWeChatPurchaseCallback != null) {
					mWeChatPurchaseCallback.onCancel();
				}
			}
		}
	}

	/**
	 * Get the WeChat open API object.
	 *
	 * @return the wechat open api
	 */
	public IWXAPI getIWXAPI() {
		return mIWXAPI;
	}

	/**
	 * Get the WeChat purchase callback object.
	 *
	 * @return the WeChat purchase callback
	 */
	public WeChatPurchaseCallback getWeChatPurchaseCallback() {
		return mWeChatPurchaseCallback;
	}

	/**
	 * Check if the client of the WeChat is installed or not.
	 *
	 * @return true when the WeChat client is installed
	 */
	private boolean checkInstallation() {
		return mIWXAPI != null ? mIWXAPI.isWXAppInstalled() : false;
	}

	/**
	 * Init some datas before use in the Helper.
	 *
	 * @param activity The activity to init
	 */
	private void init(Activity activity) {
		if (isReady()) {
			// The API is created and registered once, with the first activity and app id. Later
			// calls reuse it even if Settings.wxAppId changes.
			if (mIWXAPI == null) {
				mIWXAPI = WXAPIFactory.createWXAPI(activity, Settings.wxAppId);
				mIWXAPI.registerApp(Settings.wxAppId);
			}

			// After init() runs, THUMB_SIZE is always 150.
			THUMB_SIZE = 0;
			if(THUMB_SIZE == 0) {
				THUMB_SIZE = 150;
			}
		}
	}

}
