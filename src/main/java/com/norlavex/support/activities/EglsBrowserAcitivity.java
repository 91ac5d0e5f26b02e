/*
 * Loads the URL passed in the launching Intent into a WebView, keeps every link inside that
 * WebView, and exposes the activity to page scripts under the name EglsBrowserCallback. The
 * "clientAction" extra, read once in onCreate, decides what the back key does. Non-payment flows
 * finish with a matching result code, and payment flows ask for confirmation first. A page closes
 * the screen by calling onCallback with a JSON string.
 */
package com.norlavex.support.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlavex.support.R;
import com.norlavex.support.base.Action;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.components.EglsTester;
import com.norlavex.support.interfaces.OnDialogCallback;
import com.norlavex.support.utils.DialogUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EglsBrowserAcitivity extends Activity {

	private static final int CODE_WEB_SUCCESSS = 200;
	private static final int CODE_WEB_CACNEL = 201;
	private static final int CODE_WEB_ERROR = 202;
	
	/**
	 * These values are compared with the "action" field of the JSON a page passes to onCallback.
	 * ACTION_WEB_DEFAULT is also the fallback when the Intent has no clientAction extra.
	 */
	private static final int ACTION_WEB_DEFAULT = 0;
	private static final int ACTION_WEB_SIGNIN_CR = 1;
	private static final int ACTION_WEB_PAY_MYCARD = 2;
	private static final int ACTION_WEB_PAY_EC = 3;
	
	private WebView mWebView;
	/**
	 * Holds an Action.Step ordinal chosen by the launcher and checked in onKeyDown; the default 0
	 * is compared like any other ordinal.
	 */
	private int clientAction;
	private String url;
	
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		clientAction = intent.getIntExtra("clientAction", ACTION_WEB_DEFAULT);
		url = intent.getStringExtra("url");
		EglsTester.printDebug("EglsBrowserAcitivity -> onCreate():url = "+url);
		setContentView(R.layout.egls_support_browser_layout);
		mWebView = (WebView) findViewById(R.id.wv_browser);
		// With no WebView or an empty url nothing is loaded, but the back key handling below still
		// applies.
		if(mWebView != null && !FormatUtil.isEmpty(url)){
			mWebView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					EglsTester.printDebug("EglsBrowserAcitivity -> shouldOverrideUrlLoading():url = "+url);
					// Loading the URL here and returning true keeps links and redirects in this
					// WebView instead of handing them to another app.
					mWebView.loadUrl(url);
					return true;
				}
			});
			mWebView.getSettings().setJavaScriptEnabled(true);
			// The activity itself is the bridge object, so scripts can reach only its
			// @JavascriptInterface methods, here onCallback.
			mWebView.addJavascriptInterface(this, "EglsBrowserCallback");
			mWebView.loadUrl(url);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first press acts; held-key repeats fall through to the last line and are
		// consumed there.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)){
			// Each non-payment step reports its own *_FINISH ordinal as the result code, so the
			// caller can tell which flow ended.
			if(clientAction == Action.Step.APP_RATING.ordinal()){
				this.setResult(Action.Step.APP_RATING_FINISH.ordinal());
				this.finish();
			}else if(clientAction == Action.Step.FACEBOOK_JOIN_FANS.ordinal()){
				this.setResult(Action.Step.FACEBOOK_JOIN_FANS_FINISH.ordinal());
				this.finish();
			}else if(clientAction == Action.Step.LINE_PROMOTION.ordinal()){
				this.setResult(Action.Step.LINE_PROMOTION_FINISH.ordinal());
				this.finish();
			}else if(clientAction == Action.Step.MYCARD_WEB_PAY.ordinal()){
				// Payment pages do not close directly; the user must confirm in the dialog.
				showExitDialog();
			}else if(clientAction == Action.Step.EC_WEB_PAY.ordinal()){
				showExitDialog();
			}else{
				this.finish();
			}
			return true;
		}
		// Every back key event is consumed here, and other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@JavascriptInterface
	public void onCallback(String result){
		LogUtil.debug("EglsBrowserAcitivity -> onCallback():result = "+result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			int action = jsonObject.optInt("action", ACTION_WEB_DEFAULT);
			int code = jsonObject.optInt("code", 0);
			switch (action) {
			case ACTION_WEB_PAY_MYCARD:
				this.finish();
				break;
			case ACTION_WEB_PAY_EC:
				this.finish();
				break;
			default:
				this.finish();
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.finish();
		}
	}
	
	/**
	 * The OK callback dismisses the dialog and finishes the activity. If an SDK notify handler is
	 * registered, it then receives onHandleFinish with four empty strings. Cancel only dismisses,
	 * leaving the payment page open.
	 */
	private void showExitDialog(){
		String title = "提示";
		String message = "您是否要返回游戲？";
		String okString = "確認";
		String cancelString = "取消";
		DialogUtil.showDialog(this, title, message, false, okString, new OnDialogCallback() {
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				dialog.dismiss();
				EglsBrowserAcitivity.this.finish();
				if(EglsBase.isHaveSDKNotifyHandler()){
					EglsBase.getSDKNotifyHandler().onHandleFinish("", "", "", "");
				}
			}
		}, cancelString, new OnDialogCallback() {
			@Override
			public void dialogCallBack(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
}
