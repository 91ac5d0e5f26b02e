/*
 * Shows a sign-in page in a full-screen WebView and reports its outcome once, through the callback
 * held by CrunchyRollHelper. The page address comes from the "url" extra set by
 * CrunchyRollHelper.requestLogin. The page answers by calling onCallback through the JavaScript
 * object CRSignInCallback. Each ending path finishes the activity, then calls onSuccess, onCancel
 * or onError if a callback is set.
 */
package com.norlavex.support.crunchyroll;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CRSignInActivity extends Activity {
	private String url;
	private WebView mWebView;
	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		url = getIntent().getStringExtra("url");
		
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches onCallback through this name, which works only because JavaScript
		// was enabled on the line above.
		mWebView.addJavascriptInterface(this, "CRSignInCallback");
		setContentView(mWebView);

		 if (mWebView != null && !FormatUtil.isEmpty(url)) {
			 mWebView.setWebViewClient(new WebViewClient() {
				 @Override
				 public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 // Loading the URL here and returning true keeps every link and redirect
					 // inside this WebView.
					 view.loadUrl(url);
					 return true;
				 };
				 @Override
				 public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					 super.onReceivedError(view, request, error);
					 LogUtil.debug("WebViewClient -> onReceivedError()");
					 // Failures of subresources are ignored; only a failed main page ends the flow
					 // with onError.
					 if(!request.isForMainFrame()) return;
					 finish();
					 if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
				 };
				 @Override
				 public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					 super.onReceivedHttpError(view, request, errorResponse);
					 LogUtil.debug("WebViewClient -> onReceivedHttpError()");
				 };
			 });
			 mWebView.loadUrl(url);
		 }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Auto-repeat events from a held back key go to the default handling, so onCancel fires
		// once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onCancel();
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Runs on a WebView thread, not the UI thread. Only code 200 with non-empty oauthToken, userId
	 * and sign gives onSuccess. For example, {"code":200,"userId":"7"} gives onError. So do any
	 * other code, a missing code (read as 0) and text that is not JSON.
	 */
	@JavascriptInterface 
	public void onCallback(String result)
	{
		LogUtil.debug("CRSignInActivity -> onCallback()");
		try {
			JSONObject jsonObject = new JSONObject(result);
			if(jsonObject.optInt("code", 0) == 200)
			{
				String oauthToken = jsonObject.optString("oauthToken", "");
				String userId = jsonObject.optString("userId", "");
				String sign = jsonObject.optString("sign", "");
				
				// The activity is finished before the callback runs, so the listener sees the
				// sign-in screen already closing.
				finish();
				if(FormatUtil.isEmpty(oauthToken) || FormatUtil.isEmpty(userId) || FormatUtil.isEmpty(sign))
				{
					if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
				}
				else
				{
					if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onSuccess(oauthToken, userId, sign);
				}
			}
			else
			{
				finish();
				if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			if(CrunchyRollHelper.getInstance().getCRSignInCallback() != null) CrunchyRollHelper.getInstance().getCRSignInCallback().onError();
		}
	}
}
