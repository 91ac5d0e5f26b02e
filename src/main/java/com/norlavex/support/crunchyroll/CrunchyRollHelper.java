/*
 * A process-wide singleton that starts the WebView sign-in and holds the listener that
 * CRSignInActivity reports to. checkState must run before requestLogin, which does nothing until
 * isReady is true. requestLogin stores the callback and passes the built URL in the "url" extra.
 */
package com.norlavex.support.crunchyroll;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.support.base.Settings;
import com.norlavex.support.utils.LogUtil;

public class CrunchyRollHelper {
	private static CrunchyRollHelper instance = null;
	
	private boolean checkState = false;
	static private String URL_START = "/passport/crunchyroll";
	private CRSignInCallback mCRSignInCallback;
	
	private final static int RESULT_INIT_CR_SUCCESS = 0;
	public interface CRSignInCallback {
		void onSuccess(String oauthToken, String userId, String sign);
		void onCancel();
		void onError();
	}

	private CrunchyRollHelper() {
	}
	
	public static synchronized CrunchyRollHelper getInstance() {
		if (instance == null)
			instance = new CrunchyRollHelper();
		return instance;
	}
	
	 public void checkState(Activity activity) {
		 // resultCode starts as RESULT_INIT_CR_SUCCESS and nothing changes it, so any call marks
		 // the helper ready.
		 int resultCode = RESULT_INIT_CR_SUCCESS;
		 LogUtil.debug("CrunchyRollHelper -> checkState():resultCode = " + resultCode);
		 if (resultCode == RESULT_INIT_CR_SUCCESS) {
			 checkState = true;
		 }
	 }
	
	public boolean isReady()	
	 {
		 return checkState;
	 }
	 
	public void requestLogin(Activity activity, boolean isNeedLogout, String passportUrl, CRSignInCallback callback)
	{
		if (isReady()) {
			// This replaces any earlier listener, so only the latest request receives results.
			mCRSignInCallback = callback;
			Intent intent = new Intent(activity, CRSignInActivity.class);
			
			// passportUrl is placed between "://" and "/passport/crunchyroll", so it should carry
			// neither a scheme nor a trailing slash.
			String url = Settings.passportScheme + "://" + passportUrl + URL_START;
			LogUtil.debug("CrunchyRollHelper -> requestLogin():url = " + url);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}
	
	public CRSignInCallback getCRSignInCallback()
	{
		return mCRSignInCallback;
	}
}
