/*
 * Runs Google Play in-app purchases through the Billing Library and reports each finished purchase
 * to the platform's notify endpoint. checkState validates settings and builds the BillingClient,
 * whose listener receives purchase results. requestPurchase records the order in the "google_play"
 * table of egls_payment.db, then queries SKU details and launches the billing flow once connected.
 * Results pass through handlePurchase, which acknowledges when needed, and consume, which rewrites
 * the row; sendPurchaseNotify then POSTs that row on a background thread and deletes or keeps it
 * depending on the reply. Rows left behind are retried by checkUnFinishedPurchase and
 * checkUnFinishedPurchaseInDB. The singleton's order fields, notifyUrl and flags are shared across
 * billing callbacks and worker threads, and checkState must run before requestPurchase or
 * checkUnFinishedPurchase do anything.
 */
package com.norlavex.payment.google.play;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norlavex.support.appsflyer.AppsFlyerHelper;
import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.db.EglsDBManager;
import com.norlavex.support.facebook.FacebookLogger;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class GooglePlayHelper {
	
	/** 初始化Google Play成功 **/
	private static final int RESULT_INIT_GOOGLE_PLAY_SUCCESS = 0;
	/** 初始化Google Play没有参数 **/
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM = 1;
	/** 初始化Google Play应用不支持 **/
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE = 2;
	/** 初始化Google Play没有安装GooglePlay **/
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_APP = 3;
	/** 初始化Google Play没有服务器回调地址 **/
	private static final int RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL = 4;
	/** 初始化Google Play断开连接 **/
	private static final int RESULT_INIT_GOOGLE_PLAY_DISCONNECTED = 5;
	
	/** 单例 **/
	private static GooglePlayHelper instance = null;
	
	/** 当前调用的Activity **/
	private Activity mActivity = null;
	
	/** BillingClient **/
	private BillingClient mBillingClient;
	/**
	 * Used only inside checkState to configure and build mBillingClient.
	 */
	private BillingClient.Builder mBillingClientBuilder;
	
	/** 通知回调地址 **/
	private String notifyUrl = null;
	
	/** 初始化状态 **/
	private boolean checkState = false;
	/** GooglePlay连接状态 **/
	private boolean isConnected = false;
	/** 是否要检查二次充值的数据 **/
	private boolean isCheckUnFinishedPurchase = false;
	
	/** 当前充值的变量存储 **/
	private String newDeveloperPayload = null;
	private String newSku = null;
	private String newAmount = null;
	
	/** 回调次数 **/
	private int notifyResendTime = 0;

	private GooglePlayHelper() {
		
	}

	/** 加锁返回GooglePlayHelper实例 **/
	public synchronized static GooglePlayHelper getInstance() {
		if (instance == null) {
			instance = new GooglePlayHelper();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * @param activity 当前调用的Activity
	 */
	public void checkState(final Activity activity) {
		// Checks run in a fixed order: Google payment enabled, public key present, platform server
		// not negative; the first one that fails sets its code and stops, and only when all pass
		// is the Activity stored and the client built.
		int resultCode = RESULT_INIT_GOOGLE_PLAY_SUCCESS;
		String resultMessage = "";
		
		if (!EglsBase.isGooglePay()) {
			resultCode = RESULT_INIT_GOOGLE_PLAY_WITHOUT_ABLE;
			resultMessage = "GooglePlayHelper -> checkState():resultCode = " + resultCode;
			checkState = false;
			LogUtil.debug(resultMessage);
		} else {
			if (TextUtils.isEmpty(Settings.googlePublicKey)) {
				resultCode = RESULT_INIT_GOOGLE_PLAY_WITHOUT_PARAM;
				resultMessage = "GooglePlayHelper -> checkState():resultCode = " + resultCode;
				checkState = false;
				LogUtil.debug(resultMessage);
			} else {	
				if (Settings.eglsPlatformServer < 0) {
					resultCode = RESULT_INIT_GOOGLE_PLAY_WITHOUT_NOTIFY_URL;
					resultMessage = "GooglePlayHelper -> checkState():resultCode = " + resultCode;
					checkState = false;
					LogUtil.debug(resultMessage);
				} else {
					mActivity = activity;
					checkState = true;
					
					resultCode = RESULT_INIT_GOOGLE_PLAY_SUCCESS;
					resultMessage = "GooglePlayHelper -> checkState():resultCode = " + resultCode;				
					LogUtil.debug(resultMessage);
								
					// The Activity serves as the client's context; the Billing Library requires
					// pending purchases to be enabled before build() is called.
					mBillingClientBuilder = BillingClient.newBuilder(mActivity);
					mBillingClientBuilder.enablePendingPurchases();
					mBillingClient = mBillingClientBuilder.setListener(new PurchasesUpdatedListener() {	
						@Override
						public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
							String tempMessage = "GooglePlayHelper -> onPurchasesUpdated():getResponseCode = " + billingResult.getResponseCode();
							LogUtil.debug(tempMessage);
							
							// On OK each purchase is reported to AppsFlyerHelper with the latest
							// requested order, sku and amount rather than values read from the
							// purchase, then passed to handlePurchase.
							if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
								tempMessage = "GooglePlayHelper -> onPurchasesUpdated():OK";
								LogUtil.debug(tempMessage);
								
								/**
								 * 通知Resume状态
								 */
								
								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleResume();
				                }
								
								for(Purchase purchase : purchases) {
									//AppsFlyer数据上报
									AppsFlyerHelper.getInstance().handleGooglePlayPurchase(mActivity, 
											newDeveloperPayload, newSku, newAmount, purchase.getSignature(), purchase.getOriginalJson());
									handlePurchase(purchase);
								}
							} else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
								tempMessage = "GooglePlayHelper -> onPurchasesUpdated():USER_CANCELED";
								LogUtil.debug(tempMessage);
								
								if (EglsBase.isHaveSDKNotifyHandler()) {
				                	EglsBase.getSDKNotifyHandler().onHandleCancel();
				                }
								//facebook数据上报
								FacebookLogger.getInstance().logPurchaseCancelledEvent(1, newSku, newDeveloperPayload, Settings.eglsPayCurrency);
								
								/**
								 * 删除支付缓存数据
								 */
								EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
								eglsDBManager.tableDelete("egls_order_id", newDeveloperPayload);
								eglsDBManager.closeDB();
							} else {
								tempMessage = "GooglePlayHelper -> onPurchasesUpdated():ERROR";
								LogUtil.debug(tempMessage);
								
								if (EglsBase.isHaveSDKNotifyHandler()) {
				                	EglsBase.getSDKNotifyHandler().onHandleError();
				                }
								//facebook数据上报
								FacebookLogger.getInstance().logPurchaseCancelledEvent(1, newSku, newDeveloperPayload, Settings.eglsPayCurrency);
								
								/**
								 * 删除支付缓存数据
								 */
								EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
								eglsDBManager.tableDelete("egls_order_id", newDeveloperPayload);
								eglsDBManager.closeDB();
							}
						}
					}).build();		
				}
			}
		}
	}
	
	/** 是否初始化了 **/
	public boolean isReady() {
		return checkState;
	}
	
	/**
	 * 发起购买
	 * @param sku 商品id
	 * @param developerPayload 订单号
	 * @param requestCode 请求码
	 * @param amount 金额
	 */
	public void requestPurchase(String sku, final String developerPayload, int requestCode, String amount) {
		// The local table acts as a gate: if it already holds any row, the new order is neither
		// stored nor launched and checkUnFinishedPurchase runs instead. The new* fields still keep
		// the new order, so sendPurchaseNotify can resume it once the old row is settled.
		if (isReady()) {
			LogUtil.debug("GooglePlayHelper -> requestPurchase()");
			
			//支付回调地址
			notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/google/notify";
			//订单号
			newDeveloperPayload = developerPayload;
			//金额
			newAmount = amount;
			//商品id
			newSku = sku;
			
			EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
			Cursor cursor = eglsDBManager.tableSelectAll();
			if (cursor != null && cursor.moveToFirst()) {
				cursor.close();
				checkUnFinishedPurchase();
			} else {
				// Placeholder row: only egls_order_id, purchase_cost and purchase_product are
				// real; consume later reads egls_order_id and purchase_cost back from the first
				// row.
				ContentValues contentValues = new ContentValues();
				contentValues.put("app_id", "");
				contentValues.put("cp_order_id", "");
				contentValues.put("egls_order_id", newDeveloperPayload);
				contentValues.put("channel_order_id", "");
				contentValues.put("purchase_cost", newAmount);
				contentValues.put("purchase_product", newSku);
				contentValues.put("purchase_signature", "");
				contentValues.put("purchase_token", "");
				contentValues.put("purhase_time", "");
				contentValues.put("purchase_data", "");
				contentValues.put("extra_1", "");
				contentValues.put("extra_2", "");
				contentValues.put("extra_3", "");
				contentValues.put("extra_4", "");
				contentValues.put("extra_5", "");
				eglsDBManager.tableReplace(null, contentValues);
						
				// Runs at once when already connected; otherwise it runs from the setup callback
				// once the connection succeeds.
				Runnable queryRequest = new Runnable() {
					public void run() {
						List<String> skuList = new ArrayList<String>();
						skuList.add(newSku);
						querySkuDetails(skuList);
					}
				};
				executeServiceRequest(queryRequest);
			}
			eglsDBManager.closeDB();
		}
	}
	
	/**
	 * 查询商品信息
	 * @param skuList 商品id列表
	 */
	private void querySkuDetails(List<String> skuList) {
		// Does nothing unless connected, so it has to be reached through executeServiceRequest;
		// only in-app (INAPP) SKUs are queried.
		if (isReady() && isConnected && skuList != null) {
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
				@Override
				public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
					if (billingResult.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
						if (skuDetailsList.size() > 0) {
							for (SkuDetails skuDetails : skuDetailsList) {
								String sku = skuDetails.getSku();
								String price = skuDetails.getPrice();
								
								String tempMessage = "GooglePlayHelper -> onSkuDetailsResponse():sku =  " + sku;
								LogUtil.debug(tempMessage);								
								tempMessage = "GooglePlayHelper -> onSkuDetailsResponse():price =  " + price;
								LogUtil.debug(tempMessage);
							}
							
							// Only the first returned SKU launches the flow; its result arrives in
							// the PurchasesUpdatedListener built in checkState. An empty list or
							// an error response reports onHandleCancel instead.
							SkuDetails skuDetails = skuDetailsList.get(0);
							BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
							mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
						} else {
							String tempMessage = "GooglePlayHelper -> onSkuDetailsResponse():nothing";
							LogUtil.debug(tempMessage);
							
							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleCancel();
			                }
						}
					} else {
						String tempMessage = "GooglePlayHelper -> onSkuDetailsResponse():nothing";
						LogUtil.debug(tempMessage);
						
						if (EglsBase.isHaveSDKNotifyHandler()) {
							EglsBase.getSDKNotifyHandler().onHandleCancel();
		                }
					}
				}
			});
		}
	}
	
	/**
	 * 对购买的商品进行处理
	 * @param purchase 订单信息
	 */
	private void handlePurchase(final Purchase purchase) {	
		// Only PURCHASED leads to acknowledge and consume; UNSPECIFIED_STATE and PENDING report
		// onHandleError, and PENDING purchases are left untouched here.
		int purchaseState = purchase.getPurchaseState();
		if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
			String tempMessage = "GooglePlayHelper -> handlePurchase():UNSPECIFIED_STATE";
			LogUtil.debug(tempMessage);
			
			if (EglsBase.isHaveSDKNotifyHandler()) {
            	EglsBase.getSDKNotifyHandler().onHandleError();
            }
		} else if (purchaseState == Purchase.PurchaseState.PURCHASED) {
			String tempMessage = "GooglePlayHelper -> handlePurchase():PURCHASED";
			LogUtil.debug(tempMessage);
			
			// An already acknowledged purchase goes straight to consume without a second
			// acknowledge call.
			if (purchase.isAcknowledged()) {
				tempMessage = "GooglePlayHelper -> onAcknowledgePurchaseResponse():OK";
				LogUtil.debug(tempMessage);
				
				consume(purchase);
			} else {
				// The purchase's own payload wins; when it is empty, egls_order_id is taken from
				// the first cached row, and stays empty if the table is empty too.
				String tempDeveloperPayload = purchase.getDeveloperPayload();
				if (FormatUtil.isEmpty(tempDeveloperPayload)) {
					EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
					Cursor cursor = eglsDBManager.tableSelectAll();
					if (cursor != null && cursor.moveToFirst()) {
						tempDeveloperPayload = cursor.getString(cursor.getColumnIndex("egls_order_id"));
						cursor.close();
					}
					eglsDBManager.closeDB();
				}
				
				AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(tempDeveloperPayload).build();

				// consume runs only after the acknowledge succeeds; on failure the purchase stays
				// unconsumed and can come back from queryPurchases in checkUnFinishedPurchase.
				mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						if (billingResult.getResponseCode() == BillingResponseCode.OK) {
							String tempMessage = "GooglePlayHelper -> onAcknowledgePurchaseResponse():OK";
							LogUtil.debug(tempMessage);	
							
							consume(purchase);
						} else {
							String tempMessage = "GooglePlayHelper -> onAcknowledgePurchaseResponse():CANCEL";
							LogUtil.debug(tempMessage);	
							
							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleCancel();
			                }
						}
					}
				});
			}
		} else if (purchaseState == Purchase.PurchaseState.PENDING) {
			String tempMessage = "GooglePlayHelper -> handlePurchase():PENDING";
			LogUtil.debug(tempMessage);
			
			if (EglsBase.isHaveSDKNotifyHandler()) {
            	EglsBase.getSDKNotifyHandler().onHandleError();
            }
		}
	}
	
	/**
	 * 消耗执行处理
	 * @param purchase 订单信息 
	 */
	private void consume(Purchase purchase) {
		// Defaults come from the first cached row, and a non-empty payload on the purchase
		// replaces the order id. For example, with cached egls_order_id A1, purchase_cost 6.99 and
		// an empty purchase payload, the row is written with A1 and 6.99; with payload B2 it is
		// written with B2 and 6.99.
		String developerPayload = "";
		String amount = "";
		
		final String purchaseToken = purchase.getPurchaseToken();
		
		EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
		Cursor cursor = eglsDBManager.tableSelectAll();
		if (cursor != null && cursor.moveToFirst()) {
			developerPayload = cursor.getString(cursor.getColumnIndex("egls_order_id"));
			amount = cursor.getString(cursor.getColumnIndex("purchase_cost"));
		}
		
		//游戏包名
		final String appId = Settings.packageName;
		//订单Id
		final String orderId = purchase.getOrderId();
		//签名
		final String signature = purchase.getSignature();
		//数据
		final String data = purchase.getOriginalJson();
		//时间
		final String purchaseTime = "" + purchase.getPurchaseTime();
		if (!FormatUtil.isEmpty(purchase.getDeveloperPayload())) {
			developerPayload = purchase.getDeveloperPayload();
		}
		//商品Id
		final String sku = purchase.getSku();
		
		// The row now carries every Play field, which lets a later database retry pass
		// sendPurchaseNotify's completeness check.
		final ContentValues contentValues = new ContentValues();
		contentValues.put("app_id", appId);
		contentValues.put("cp_order_id", "");
		contentValues.put("egls_order_id", developerPayload);
		contentValues.put("channel_order_id", orderId);
		contentValues.put("purchase_cost", amount);
		contentValues.put("purchase_product", sku);
		contentValues.put("purchase_signature", signature);
		contentValues.put("purchase_token", purchaseToken);
		contentValues.put("purhase_time", purchaseTime);
		contentValues.put("purchase_data", data);
		contentValues.put("extra_1", "");
		contentValues.put("extra_2", "");
		contentValues.put("extra_3", "");
		contentValues.put("extra_4", "");
		contentValues.put("extra_5", "");
		eglsDBManager.tableReplace(null, contentValues);
		eglsDBManager.closeDB();
		
		String tempMessage = "GooglePlayHelper -> consume():appId = " + appId;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():orderId = " + orderId;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():signature = " + signature;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():data = " + data;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():purchaseTime = " + purchaseTime;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():developerPayload = " + developerPayload;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():amount = " + amount;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():sku = " + sku;
		LogUtil.debug(tempMessage);
		tempMessage = "GooglePlayHelper -> consume():purchaseToken = " + purchaseToken;
		LogUtil.debug(tempMessage);
		
		// The notify is sent only after Play confirms consumption, so the server is never told
		// about a purchase that is still owned.
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(developerPayload).build();
		mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
			@Override
			public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
				if (billingResult.getResponseCode() == BillingResponseCode.OK) {
					String tempMessage = "GooglePlayHelper -> onConsumeResponse():OK";
					LogUtil.debug(tempMessage);
					
					// The egls_order_id value is the key used to delete this row once the server
					// answers.
					sendPurchaseNotify(contentValues, "egls_order_id", contentValues.getAsString("egls_order_id"));
				} else {
					String tempMessage = "GooglePlayHelper -> onConsumeResponse():ERROR";
					LogUtil.debug(tempMessage);
					
					// A failed consume triggers onHandleAgain and a new unfinished-purchase check,
					// which queries Play again.
					if (EglsBase.isHaveSDKNotifyHandler()) {
						EglsBase.getSDKNotifyHandler().onHandleAgain();
	                }
					checkUnFinishedPurchase();
				}
			}
		});
	}
	
	/** 检查一次未处理的支付数据 **/
	public void checkUnFinishedPurchase() {
		// queryPurchases returns synchronously inside the runnable. Every owned purchase it
		// returns goes through handlePurchase, and the local table is walked only when Play
		// reports none or the query fails.
		if (isReady()) {
			isCheckUnFinishedPurchase = true;
			
			Runnable queryToExecute = new Runnable() {
				public void run() {
					//支付回调地址
					notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/google/notify";
					
					Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
					
					if (purchasesResult.getResponseCode() == BillingResponseCode.OK && purchasesResult.getPurchasesList() != null) {
						String tempMessage = "GooglePlayHelper -> checkUnFinishedPurchase():OK";
						LogUtil.debug(tempMessage);
						
						if (purchasesResult.getPurchasesList().size() == 0) {
							checkUnFinishedPurchaseInDB();
						} else {
							for (Purchase purchase : purchasesResult.getPurchasesList()) {
								handlePurchase(purchase);
							}
						}
					} else {
						String tempMessage = "GooglePlayHelper -> checkUnFinishedPurchase():ERROR";
						LogUtil.debug(tempMessage);
						
						checkUnFinishedPurchaseInDB();
					}
				}
		    };
		    
		    executeServiceRequest(queryToExecute);
		}
	}
	
	/** 检查一次未处理的支付数据本地存储 **/
	private void checkUnFinishedPurchaseInDB() {
		if (isReady()) {
			LogUtil.debug("GooglePlayHelper -> checkUnFinishedPurchaseInDB()");
			
			//支付回调地址
			notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/google/notify";
			
			// The background thread walks every cached row, sends one notify per row and sleeps
			// 60000 ms after each, including the last; three rows keep the cursor open for at
			// least three minutes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
					Cursor cursor = eglsDBManager.tableSelectAll();
					
					if (cursor != null && cursor.moveToFirst()) {
						// The columns copied here are the ones consume and requestPurchase write,
						// so a row rebuilt from the database has the same shape as one coming from
						// consume.
						while (cursor != null && !cursor.isAfterLast()) {
							ContentValues contentValues = new ContentValues();
							contentValues.put("app_id", cursor.getString(cursor.getColumnIndex("app_id")));
							contentValues.put("cp_order_id", cursor.getString(cursor.getColumnIndex("cp_order_id")));
							contentValues.put("egls_order_id", cursor.getString(cursor.getColumnIndex("egls_order_id")));
							contentValues.put("channel_order_id", cursor.getString(cursor.getColumnIndex("channel_order_id")));
							contentValues.put("purchase_cost", cursor.getString(cursor.getColumnIndex("purchase_cost")));
							contentValues.put("purchase_product", cursor.getString(cursor.getColumnIndex("purchase_product")));
							contentValues.put("purchase_signature", cursor.getString(cursor.getColumnIndex("purchase_signature")));
							contentValues.put("purchase_token", cursor.getString(cursor.getColumnIndex("purchase_token")));
							contentValues.put("purhase_time", cursor.getString(cursor.getColumnIndex("purhase_time")));
							contentValues.put("purchase_data", cursor.getString(cursor.getColumnIndex("purchase_data")));
							contentValues.put("extra_1", cursor.getString(cursor.getColumnIndex("extra_1")));
							contentValues.put("extra_2", cursor.getString(cursor.getColumnIndex("extra_2")));
							contentValues.put("extra_3", cursor.getString(cursor.getColumnIndex("extra_3")));
							contentValues.put("extra_4", cursor.getString(cursor.getColumnIndex("extra_4")));
							contentValues.put("extra_5", cursor.getString(cursor.getColumnIndex("extra_5")));								
							
							/**
							 * 通知开始缓存数据处理
							 */					
							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleStart();
			                }
							sendPurchaseNotify(contentValues, "egls_order_id", contentValues.getAsString("egls_order_id"));
							
							try {
								Thread.sleep(60000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							cursor.moveToNext();
						}
					}
					if (cursor != null) {
						cursor.close();
					}
					eglsDBManager.closeDB();
				}
			}).start();
		}
	}
	
	/**
	 * 向服务器发送回调验证
	 * @param contentValues 回调数据
	 * @param field 本地存储中删除数据所用的字段名
	 * @param value 本地存储中删除数据所用的字段值
	 */
	private void sendPurchaseNotify(final ContentValues contentValues, final String field, final String value) {
		// The POST runs on its own thread. notifyUrl is read when the thread runs, not when the
		// method is called.
		new Thread(new Runnable() {	
			@Override
			public void run() {
				//如果没有回调地址或者回调地址为空，不进行网络请求
				if (notifyUrl != null && notifyUrl.length() > 0) {
					HttpURLConnection urlConnection = null;
					PrintWriter printWriter = null;
					BufferedReader bufferedReader = null;
					StringBuffer responseResult = new StringBuffer();	
	
					String urlSrc = notifyUrl;
					String paramsSrc = getUrlParamString(contentValues);
	
					String tempMessage = "GooglePlayHelper -> sendPurchaseNotify():notifyUrl = " + notifyUrl + "?" + paramsSrc;
					LogUtil.debug(tempMessage);
	
					try {
						URL url = new URL(urlSrc);
						urlConnection = (HttpURLConnection) url.openConnection();
						// Output must be enabled before getOutputStream so the form-encoded
						// parameters can be written as the POST body.
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.setRequestMethod("POST");
	
						printWriter = new PrintWriter(urlConnection.getOutputStream());
						printWriter.print(paramsSrc);
						printWriter.flush();
	
						int resultCode = urlConnection.getResponseCode();				
						
						tempMessage = "GooglePlayHelper -> sendPurchaseNotify():responseCode = " + resultCode;
						LogUtil.debug(tempMessage);
						
						//如果请求返回请求成功
						if(resultCode == 200) {	
							isCheckUnFinishedPurchase = false;
							bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));		 		
							String line = null;
							while ((line = bufferedReader.readLine()) != null) {								
								responseResult.append(line);
							}
								
							tempMessage = "GooglePlayHelper -> sendPurchaseNotify():responseResult = " + responseResult;
							LogUtil.debug(tempMessage);
							
							//返回"success"或订单号包含返回内容时视为支付成功
							
							if (responseResult.toString().equals("success")) {	
								/**
								 * 删除支付缓存数据
								 */
								if (mActivity != null && field != null && value != null) {
									EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
									eglsDBManager.tableDelete(field, value);
									eglsDBManager.closeDB();
								}
								//facebook数据上报
								String eglsorder = contentValues.getAsString("egls_order_id");
								String paymoney = contentValues.getAsString("purchase_cost");
								String paytype = contentValues.getAsString("purchase_product");
								// purchase_cost is parsed as a double; "6.99", for example, is
								// logged as BigDecimal 6.99.
								FacebookLogger.getInstance().logPurchasedEvent(1, paytype, eglsorder, Settings.eglsPayCurrency, BigDecimal.valueOf(Double.parseDouble(paymoney)));
								
								/**
								 * 通知充值成功
								 */
								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleFinish(eglsorder, paymoney, paytype, "");
				                }	
								notifyResendTime = 0;
							} else  if (contentValues.getAsString("egls_order_id").contains(responseResult.toString())) {
								/**
								 * 删除支付缓存数据
								 */
								if (mActivity != null && field != null && value != null) {
									EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
									eglsDBManager.tableDelete(field, value);
									eglsDBManager.closeDB();
								}
								//facebook数据上报
								String eglsorder = contentValues.getAsString("egls_order_id");
								String paymoney = contentValues.getAsString("purchase_cost");
								String paytype = contentValues.getAsString("purchase_product");
								FacebookLogger.getInstance().logPurchasedEvent(1, paytype, eglsorder, Settings.eglsPayCurrency, BigDecimal.valueOf(Double.parseDouble(paymoney)));
								
								/**
								 * 通知充值成功
								 */
								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleFinish(eglsorder, paymoney, paytype, "");
				                }
								notifyResendTime = 0;
							} else {
								/**
								 * 删除支付缓存数据
								 */
								if (mActivity != null && field != null && value != null) {
									EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
									eglsDBManager.tableDelete(field, value);
									eglsDBManager.closeDB();
								}
								
								//通知充值失败
								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleError();
				                }
							}							
							// Returns before the non-200 handling below; the finally block still
							// runs.
							return;
						}						
						
						//如果请求未返回成功
						boolean isFullData = true;
						String appId = contentValues.getAsString("app_id");
						String orderId = contentValues.getAsString("channel_order_id");
						String signature = contentValues.getAsString("purchase_signature");
						String data = contentValues.getAsString("purchase_data");
						String purchasetime = contentValues.getAsString("purhase_time");
						String purchasetoken = contentValues.getAsString("purchase_token");
						
						if (FormatUtil.isEmpty(appId) || FormatUtil.isEmpty(orderId) || FormatUtil.isEmpty(signature) || FormatUtil.isEmpty(data) || 
								FormatUtil.isEmpty(purchasetime) || FormatUtil.isEmpty(purchasetoken)) {
							isFullData = false;
							/**
							 * 删除支付缓存数据
							 */
							if (mActivity != null && field != null && value != null) {
								EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "google_play");
								eglsDBManager.tableDelete(field, value);
								eglsDBManager.closeDB();
							}
						}
						
						// Order of outcomes: if this notify came from an unfinished-purchase check
						// and a new order is waiting, its SKU query is resumed. Otherwise a
						// complete row is retried after a back-off, and an incomplete one is
						// reported as an error.
						if (isCheckUnFinishedPurchase && !FormatUtil.isEmpty(newDeveloperPayload) && !FormatUtil.isEmpty(newSku) 
								&& !FormatUtil.isEmpty(newAmount)) {
							isCheckUnFinishedPurchase = false;
							Runnable queryToExecute = new Runnable() {
								public void run() {
									List<String> skuList = new ArrayList<String>();
									skuList.add(newSku);
									querySkuDetails(skuList);
								}
						    };
						    
						    executeServiceRequest(queryToExecute);
						} else if (isFullData) {
							/**
							 * 通知请求回调
							 */					
							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleAgain();
			                }
							// The wait is notifyResendTime × 30000 ms and is taken before the
							// increment: 0 s, then 30 s, 60 s and so on. Once the counter reaches
							// 10 it stops growing, so later waits stay at 300000 ms, which is five
							// minutes.
							Thread.sleep(notifyResendTime * 60 * 500);
							checkUnFinishedPurchase();
							if (notifyResendTime < 10) {
								notifyResendTime ++;
							}
						} else {
							//通知充值失败
							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleError();
			                }
						}
					} catch (Exception e) {
						e.printStackTrace();
				
						/**
						 * 通知请求回调
						 */					
						if (EglsBase.isHaveSDKNotifyHandler()) {
							EglsBase.getSDKNotifyHandler().onHandleAgain();
		                }
						checkUnFinishedPurchaseInDB();
					} finally {
						urlConnection.disconnect();
						try {
							if (printWriter != null) {
								printWriter.close();
							}
							if (bufferedReader != null) {
								bufferedReader.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();  
	}
	
	/**
	 * 支付回调参数字符串
	 * @param contentValues 回调数据
	 * @return 拼接好的参数字符串
	 */
	private String getUrlParamString(ContentValues contentValues) {
		// Builds a form body of six UTF-8 URL-encoded fields in a fixed order; purchase_cost and
		// purchase_product are not sent. URLEncoder turns a space into '+', so app_id "a b" yields
		// appId=a+b&…. Empty values give an empty string, and an exception partway through keeps
		// only the fields appended so far.
		StringBuffer params = new StringBuffer();
		if (contentValues != null && contentValues.size() > 0) {
			try {
				params.append("appId=" + URLEncoder.encode(contentValues.getAsString("app_id"), "utf-8") + "&");
				params.append("orderId=" + URLEncoder.encode(contentValues.getAsString("channel_order_id"), "utf-8") + "&");
				params.append("signature=" + URLEncoder.encode(contentValues.getAsString("purchase_signature"), "utf-8") + "&");
				params.append("data=" + URLEncoder.encode(contentValues.getAsString("purchase_data"), "utf-8") + "&");
				params.append("purchaseTime=" + URLEncoder.encode(contentValues.getAsString("purhase_time"), "utf-8") + "&");
				params.append("eglsOrder=" + URLEncoder.encode(contentValues.getAsString("egls_order_id"), "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params.toString();
	}
	
	/**
	 * Google Pay连接
	 * @param runnable 待执行内容
	 */
	private void startServiceConnection(final Runnable runnable) {
		// The runnable runs only when setup returns OK; on any other setup code it is dropped and
		// isConnected is left unchanged.
		mBillingClient.startConnection(new BillingClientStateListener() {
		    @Override
		    public void onBillingSetupFinished(BillingResult billingResult) {
		    	if (billingResult.getResponseCode() ==  BillingResponseCode.OK)  {
		            // The BillingClient is ready. You can query purchases here.
		    		isConnected = true;
		    		LogUtil.debug("GooglePlayHelper -> onBillingSetupFinished():isConnected = " + isConnected);
		    		
		    		if (runnable != null) {
						runnable.run();
					}
		    	}
		    }
		    @Override
		    public void onBillingServiceDisconnected() {
		        // Try to restart the connection on the next request to
		        // Google Play by calling the startConnection() method.
		    	isConnected = false;
		    	LogUtil.debug("GooglePlayHelper -> onBillingSetupFinished():isConnected = " + isConnected);
		    	
		    	if (EglsBase.isHaveSDKNotifyHandler()) {
		    		EglsBase.getSDKNotifyHandler().onHandleCancel();
                }
		    }
		});
	}
	
	/**
	 * 服务链接
	 * @param runnable 待执行内容
	 */
	private void executeServiceRequest(Runnable runnable) {
		// When connected, the runnable runs on the caller's thread; otherwise it runs later on the
		// setup callback, and never if setup fails.
		if (isConnected) {
			runnable.run();
		} else {
			startServiceConnection(runnable);
		}
	}
}
