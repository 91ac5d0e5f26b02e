/*
 * Wraps the Adjust attribution SDK in a lazily created singleton. initApplication must run first:
 * it reads the app's manifest meta-data and starts Adjust only when "adjust_enable" is true and an
 * app token is present. It also registers lifecycle callbacks that forward resume and pause to
 * Adjust. trackEvent and trackEventPurchase do nothing while disabled. They log "not ready" when
 * enabled without a token, so calls made before initApplication are dropped.
 */
package com.norlavex.support.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsWatcher;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

public class AdjustHelper {

	/**
	 * Created on first getInstance; the method is synchronized so concurrent first calls share one
	 * object.
	 */
	private static AdjustHelper instance = null;

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";
	/**
	 * These codes only appear as numbers in initApplication's debug logs.
	 */
	private final static int RESULT_INIT_ADJUST_SUCCESS = 0;
	private final static int RESULT_INIT_ADJUST_WITHOUT_PARAM = 1;
	private final static int RESULT_INIT_ADJUST_WITHOUT_ENABLE = 2;
	private final static int RESULT_INIT_ADJUST_WITHOUT_APP = 3;

	/**
	 * isEnable mirrors "adjust_enable", and checkState becomes true only once a non-empty app
	 * token is read. Both stay false until initApplication runs.
	 */
	private boolean isEnable = false;
	private boolean checkState = false;
	/**
	 * An empty token makes trackEventPurchase log an error instead of sending.
	 */
	private String iapEventToken = "";

	public static synchronized AdjustHelper getInstance() {
		if (instance == null) {
			instance = new AdjustHelper();
		}
		return instance;
	}
	
	private AdjustHelper() {
	}

	public void initApplication(Application application) {
		isEnable = AppUtil.getAppMeta(application).getBoolean("adjust_enable", false);
		if(isEnable){
			String appToken = AppUtil.getAppMeta(application).getString("adjust_app_token", "");
			LogUtil.debug("AdjustHelper -> initApplication():appToken = "+appToken);
			// Defaults to production; only the exact string "sandbox" raises the Adjust log level
			// to DEBUG below.
			String environment = AppUtil.getAppMeta(application).getString("adjust_app_environment", ENVIRONMENT_PRODUCTION);
			LogUtil.debug("AdjustHelper -> initApplication():environment = "+environment);
			iapEventToken = AppUtil.getAppMeta(application).getString("adjust_iap_event_token", "");
			LogUtil.debug("AdjustHelper -> initApplication():iapEventToken = "+iapEventToken);
			if(!FormatUtil.isEmpty(appToken)){
				checkState = true;
			}
			if(checkState){
				AdjustConfig config = new AdjustConfig(application, appToken, environment);
				if(environment.equals(ENVIRONMENT_SANDBOX)){
					config.setLogLevel(LogLevel.DEBUG);
				}
				Adjust.onCreate(config);
				// Callbacks are registered only on the path that started Adjust, so session resume
				// and pause are never sent to an unstarted SDK.
				application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
				LogUtil.debug("AdjustHelper -> initApplication():"+RESULT_INIT_ADJUST_SUCCESS);
			}else{
				LogUtil.debug("AdjustHelper -> initApplication():"+RESULT_INIT_ADJUST_WITHOUT_PARAM);
			}
		}else{
			LogUtil.debug("AdjustHelper -> initApplication():"+RESULT_INIT_ADJUST_WITHOUT_ENABLE);
		}
	}
	
	public void trackEvent(String eventToken){
		if(isEnable){
			if(this.isReady()){
				LogUtil.debug("AdjustHelper -> trackEvent("+eventToken+")");
				EglsWatcher.getInstance().appendText("AdjustHelper -> trackEvent("+eventToken+")");
				AdjustEvent event = new AdjustEvent(eventToken);
				Adjust.trackEvent(event);
			}else{
				LogUtil.error("AdjustHelper -> trackEvent("+eventToken+"):not ready");
				EglsWatcher.getInstance().appendText("AdjustHelper -> trackEvent("+eventToken+"):not ready");
			}
		}
	}
	
	/**
	 * Revenue is parsed with Double.valueOf, so "4.99" becomes 4.99 in Settings.eglsPayCurrency,
	 * with eglsOrderId set as the event's order id. A non-numeric string throws
	 * NumberFormatException out of this method.
	 */
	public void trackEventPurchase(String revenue, String eglsOrderId){
		if(isEnable){
			if(this.isReady()){
				LogUtil.debug("AdjustHelper -> trackEventRevenue("+revenue+","+eglsOrderId+")");
				EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue("+revenue+","+eglsOrderId+")");
				if(!FormatUtil.isEmpty(iapEventToken) && !FormatUtil.isEmpty(revenue)){
					AdjustEvent event = new AdjustEvent(iapEventToken);
					event.setRevenue(Double.valueOf(revenue), Settings.eglsPayCurrency);
					event.setOrderId(eglsOrderId);
					Adjust.trackEvent(event);
				}else{
					LogUtil.error("AdjustHelper -> trackEventRevenue():error");
					EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue():error");
				}
			}else{
				LogUtil.error("AdjustHelper -> trackEventRevenue("+revenue+","+eglsOrderId+"):not ready");
				EglsWatcher.getInstance().appendText("AdjustHelper -> trackEventRevenue("+revenue+","+eglsOrderId+"):not ready");
			}
		}
	}
	
	/**
	 * Reports only whether an app token was found at init; the enable flag is checked separately
	 * by callers.
	 */
	public boolean isReady(){
		return this.checkState;
	}
	
	/**
	 * Inner class reading the outer isEnable and isReady. Of the callbacks, only resumed and
	 * paused do work, forwarding each activity's transitions in the app to Adjust's session
	 * tracking.
	 */
	private final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if(isEnable && isReady()){
				LogUtil.debug("AdjustHelper -> onResume()");
				Adjust.onResume();
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if(isEnable && isReady()){
				LogUtil.debug("AdjustHelper -> onPause()");
				Adjust.onPause();
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}	
	}
}
