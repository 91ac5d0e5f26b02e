/*
 * Receives the WeChat client's reply intent and hands it to the IWXAPI held by WeChatPayHelper,
 * which then calls onReq or onResp here. A pay response is mapped onto the callback that the
 * helper stored in requestPurchase, and then the activity finishes. If handleIntent rejects an
 * intent, the activity finishes at once.
 */
package com.norlavex.payment.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norlavex.support.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The Activity receiving the payment callback of the WeChat.<br>
 * The onReq() and onResp() methods will be executed after the intent is handled.
 */
public class WeChatPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getIWXAPI() is set only by the helper's init inside requestPurchase, so this relies on a
		// purchase having been started first.
		if (!WeChatPayHelper.getInstance().getIWXAPI().handleIntent(this.getIntent(), this)) {
			this.finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes getIntent() below return the new one; without it,
		// handleIntent would reprocess the intent the activity was first created with.
		this.setIntent(intent);

		if (!WeChatPayHelper.getInstance().getIWXAPI().handleIntent(this.getIntent(), this)) {
			this.finish();
		}
	}

	@Override
	public void onReq(BaseReq baseReq) {
		LogUtil.debug("WeChatPayEntryActivity -> onReq():type = " + baseReq.getType());

		switch (baseReq.getType()) {
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp baseResp) {
		LogUtil.debug("WeChatPayEntryActivity -> onResp():type = " + baseResp.getType());

		switch (baseResp.getType()) {
			// pay response
			case 5:
				onPurchaseResponse(baseResp);
				break;

			default:
				break;
		}

		// Close the entry activity after handling the response.
		this.finish();
	}

	/**
	 * 启动微信支付请求回调
	 */
	private void onPurchaseResponse(BaseResp baseResp) {
		LogUtil.debug("WeChatPayEntryActivity -> onPurchaseResponse():errCode = " + baseResp.errCode);
		// ERR_AUTH_DENIED and all other codes reach onError with errCode and errStr; with no
		// stored callback, the result is only logged.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				if (WeChatPayHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatPayHelper.getInstance().getWeChatPurchaseCallback().onSuccess();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (WeChatPayHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatPayHelper.getInstance().getWeChatPurchaseCallback().onCancel();
				}
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			default:
				if (WeChatPayHelper.getInstance().getWeChatPurchaseCallback() != null) {
					WeChatPayHelper.getInstance().getWeChatPurchaseCallback().onError(baseResp.errCode,
							baseResp.errStr);
				}
				break;
		}
	}

}
