/*
 * Application subclass of the MyCard SDK base class that passes itself to EglsBase.initApplication
 * after the base onCreate runs.
 */
package com.norlavex.payment.mycard;

import com.norlavex.support.components.EglsBase;

import tw.com.mycard.sdk.libs.PSDKApplication;

public class MyCardApplication extends PSDKApplication {
	@Override
	 public synchronized void onCreate() {
		super.onCreate();
		EglsBase.initApplication(this);
	}
}
