/*
 * Runs MyCard payments through one shared instance: checkState records the activity and sets
 * readiness, requestPurchase opens the SDK pay screen, and onActivityResult saves a paid order as
 * a row in the local mycard table, then passes it to sendOrderNotify. That method reports the
 * order to the passport notify endpoint on its own thread; a reply of success or any other 200
 * body removes the row, while failures keep it and later call checkUnFinishedPurchase, which
 * resends every stored row. checkState must run first, since requestPurchase, onActivityResult and
 * checkUnFinishedPurchase do nothing until it marks the helper ready.
 */
package com.norlavex.payment.mycard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.db.EglsDBManager;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardHelper {
	private static MyCardHelper instance;

	/**
	 * Result codes used only in checkState's debug log; it logs 0 when ready, 2 when MyCard pay is
	 * off and 4 when Settings.eglsPlatformServer is negative.
	 */
	private static final int RESULT_INIT_MYCARD_SUCCESS = 0;
	private static final int RESULT_INIT_MYCARD_WITHOUT_PARAM = 1;
	private static final int RESULT_INIT_MYCARD_WITHOUT_ABLE = 2;
	private static final int RESULT_INIT_MYCARD_WITHOUT_APP = 3;
	private static final int RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL = 4;

	public static final int REQUEST_CODE = 9999;
	public static final int RESULT_CODE = -1;

	/**
	 * onActivityResult also uses "1" as the returnCode that, together with payResult "3", marks a
	 * completed payment.
	 */
	public static final String TYPE_TRADE_SDK = "1";
	public static final String TYPE_TRADE_WEB = "2";

	/**
	 * Retry step, capped at 10; each failed notify waits this value times 30 seconds before
	 * rescanning, so 0 gives no wait, 1 gives 30 s and 10 gives 5 minutes.
	 */
	private int notifyResendTime = 0; // 通知重复发送的时间

	/**
	 * Set only by checkState; used for database access and app metadata, so purchases and retries
	 * need checkState to have run.
	 */
	private Activity mActivity;
	/**
	 * authCode and productId are saved by requestPurchase and written to extra_1 and
	 * purchase_product of the row stored when the paid result arrives.
	 */
	private String authCode;
	private boolean checkState = false;
	private String notifyUrl;

	private String productId;

	private MyCardHelper() {
	}

	public static synchronized MyCardHelper getInstance() {
		if (instance == null) {
			instance = new MyCardHelper();
		}

		return instance;
	}

	/**
	 * Results for other request codes are ignored. Every other path except a stored paid order
	 * ends in onHandleError.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!isReady() || MyCardHelper.REQUEST_CODE != requestCode) {
			return;
		}

		if (MyCardHelper.RESULT_CODE == resultCode) {
			try {
				JSONObject jobj = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
				// Only returnCode "1" with payResult "3" counts as paid; anything else falls
				// through to onHandleError below.
				if (MyCardHelper.TYPE_TRADE_SDK.equals(jobj.optString("returnCode"))
						&& "3".equals(jobj.optString("payResult"))) {
					String egls_order_id = jobj.optString("facTradeSeq");
					if (egls_order_id == null) {
						egls_order_id = "facTradeSeq";
					}
					String money = jobj.optString("amount");
					if (money == null) {
						money = "amount";
					}
					String channel_order_id = jobj.optString("myCardTradeNO");

					if (channel_order_id == null) {
						channel_order_id = "myCardTradeNo";
					}

					String currency = jobj.optString("currency"); // 交易单位
					String myCardType = jobj.optString("myCardType"); // 交易类型
					String promoCode = jobj.optString("promoCode"); // 優惠代碼
					String payResult = jobj.optString("payResult"); // 交易结果
					String paymentType = jobj.optString("paymentType"); // 付款方式
					String returnCode = jobj.optString("returnCode"); // 回覆碼
					String returnMsg = jobj.optString("returnMsg"); // 回覆訊息

					try {
						// 存储数据库
						EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
								"mycard");

						// Empty strings fill the columns MyCard gives no value for; the row stays
						// until the server answers, so checkUnFinishedPurchase can resend it after
						// a failure or restart.
						ContentValues values = new ContentValues();
						values.put("app_id", "");
						values.put("cp_order_id", "");
						values.put("egls_order_id", egls_order_id);
						values.put("channel_order_id", channel_order_id);
						values.put("purchase_cost", money);
						values.put("purchase_product", productId);
						values.put("purchase_signature", "");
						values.put("purchase_token", "");
						values.put("purhase_time", "");
						values.put("purchase_data", "");
						values.put("extra_1", authCode);
						values.put("extra_2", "");
						values.put("extra_3", "");
						values.put("extra_4", "");
						values.put("extra_5", "");

						eglsDBManager.tableReplace(null, values);
						eglsDBManager.closeDB();

						// 去egls_platform平台通知
						sendOrderNotify(values, "egls_order_id", values.getAsString("egls_order_id"));
						
						// Returning here skips the onHandleError call below; the notify thread
						// reports the final outcome.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached for non-OK results, unpaid codes, unparsable JSON and database errors.
		if (EglsBase.isHaveSDKNotifyHandler()) {
			EglsBase.getSDKNotifyHandler().onHandleError();
		}

	}

	/**
	 * 充值初始化
	 * 
	 * @param activity
	 * */
	public void checkState(Activity activity) {

		mActivity = activity;

		if (!EglsBase.isMycardPay()) {
			checkState = false;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_WITHOUT_ABLE);
		}
		else if (Settings.eglsPlatformServer < 0) {
			checkState = false;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_WITHOUT_NOTIFY_URL);
		}
		else {
			checkState = true;
			LogUtil.debug("MyCardHelper -> checkState():resultCode = " + RESULT_INIT_MYCARD_SUCCESS);
		}
	}

	/**
	 * 返回MyCard支付是否可用，需先调用checkState
	 * 
	 * */
	public boolean isReady() {
		return checkState;
	}

	public void requestPurchase(Activity activity, String authCode, String amount, String productId) {

		if (!isReady()) {
			return;
		}

		notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/mycard/notify";

		// Sandbox mode comes from the EGLS_PAY_IS_SANDBOX app metadata flag, default false, read
		// through the activity saved by checkState rather than the one passed in.
		boolean isBox = AppUtil.getAppMeta(mActivity).getBoolean("EGLS_PAY_IS_SANDBOX", false);
		this.authCode = authCode;
		this.productId = productId;

		// The SDK is given the activity and auth code; the paid result is read later in
		// onActivityResult.
		MyCardSDK jc = new MyCardSDK(activity);
		jc.StartPayActivityForResult(isBox, new String[] { authCode });

	}

	public void checkUnFinishedPurchase() {

		if (!isReady()) {
			return;
		}

		LogUtil.debug("MyCardHelper -> checkUnFinishedPurchase()");

		notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/mycard/notify";

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
							"mycard");

					Cursor cursor = eglsDBManager.tableSelectAll();
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							while (!cursor.isAfterLast()) {
								// Each stored row is copied column by column so sendOrderNotify
								// can build its query and delete the row by egls_order_id.
								ContentValues values = new ContentValues();
								values.put("app_id", cursor.getString(cursor.getColumnIndex("app_id")));
								values.put("cp_order_id", cursor.getString(cursor.getColumnIndex("cp_order_id")));
								values.put("egls_order_id", cursor.getString(cursor.getColumnIndex("egls_order_id")));
								values.put("channel_order_id", cursor.getString(cursor.getColumnIndex("channel_order_id")));
								values.put("purchase_cost", cursor.getString(cursor.getColumnIndex("purchase_cost")));
								values.put("purchase_product", cursor.getString(cursor.getColumnIndex("purchase_product")));
								values.put("purchase_signature", cursor.getString(cursor.getColumnIndex("purchase_signature")));
								values.put("purchase_token", cursor.getString(cursor.getColumnIndex("purchase_token")));
								values.put("purhase_time", cursor.getString(cursor.getColumnIndex("purhase_time")));
								values.put("purchase_data", cursor.getString(cursor.getColumnIndex("purchase_data")));
								values.put("extra_1", cursor.getString(cursor.getColumnIndex("extra_1")));
								values.put("extra_2", cursor.getString(cursor.getColumnIndex("extra_2")));
								values.put("extra_3", cursor.getString(cursor.getColumnIndex("extra_3")));
								values.put("extra_4", cursor.getString(cursor.getColumnIndex("extra_4")));
								values.put("extra_5", cursor.getString(cursor.getColumnIndex("extra_5")));

								if (EglsBase.isHaveSDKNotifyHandler()) {
									EglsBase.getSDKNotifyHandler().onHandleStart();
								}

								// 去egls_platform平台通知
								sendOrderNotify(values, "egls_order_id", values.getAsString("egls_order_id"));
								// sendOrderNotify returns as soon as its thread starts, so this
								// one-minute sleep is what spaces the requests; three rows take
								// about three minutes, with the cursor open meanwhile.
								Thread.sleep(60000);
								
								cursor.moveToNext();
							}
						}

						cursor.close();
					}

					eglsDBManager.closeDB();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * deleteField and deleteValue name the row removed once the server answers 200; if either of
	 * them or mActivity is null, no row is deleted.
	 */
	private void sendOrderNotify(final ContentValues contentValues, final String deleteField, final String deleteValue) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuffer responseResult = new StringBuffer();
				String params = getUrlParamString(contentValues);

				BufferedReader buffer = null;
				HttpURLConnection connection = null; // 初始化一个HttpURLConnection类
				try {
					// 拼接URL和参数
					URL url = new URL(notifyUrl + "?" + params);
					connection = (HttpURLConnection) url.openConnection();

					// 设置URL使用的方法
					connection.setRequestMethod("GET");
					// 设置数据流读取最长时间
					connection.setReadTimeout(10000);
					// 设置连接最长时间
					connection.setConnectTimeout(10000);

					// 接收返回数据
					int responseCode = connection.getResponseCode();
					// Only HTTP 200 removes the row; any other status keeps it for retry.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						String result = null;

						// 创建字节输入流
						buffer = new BufferedReader(new InputStreamReader(connection.getInputStream()));

						// 定义字符串来接收返回的数据
						while ((result = buffer.readLine()) != null) {
							responseResult.append(result);
						}

						// 将返回的数据以日志的形式打印出来
						LogUtil.debug("MyCardHelper -> sendOrderNotify():responseResult = " + responseResult);

						// Lines are joined without separators, and the whole body must equal
						// success exactly; extra spaces or text count as a failure.
						if (responseResult.toString().equals("success")) {
							if (mActivity != null && deleteField != null && deleteValue != null) {
								// 删除相应数据库信息
								EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
										"mycard");
								eglsDBManager.tableDelete(deleteField, deleteValue);
								eglsDBManager.closeDB();
							}

							if (EglsBase.isHaveSDKNotifyHandler()) {
								// These values come from the row data, so a resent order reports
								// the cost and product saved when it was first paid.
								String eglsOrderId = contentValues.get("egls_order_id").toString();
								String price = contentValues.get("purchase_cost").toString();
								String productId = contentValues.get("purchase_product").toString();
								
								EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderId, price, productId, "");
							}

							// A success resets the retry delay for later failures, including those
							// of other orders, since the counter is shared.
							notifyResendTime = 0;
						}
						else {
							// Any other 200 body also deletes the row, so that order is not resent
							// and only onHandleError is reported.
							if (mActivity != null && deleteField != null && deleteValue != null) {
								// 删除相应数据库信息
								EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
										"mycard");
								eglsDBManager.tableDelete(deleteField, deleteValue);
								eglsDBManager.closeDB();
							}

							if (EglsBase.isHaveSDKNotifyHandler()) {
								EglsBase.getSDKNotifyHandler().onHandleError();
							}
						}
					}
					else {
						if (EglsBase.isHaveSDKNotifyHandler()) {
							EglsBase.getSDKNotifyHandler().onHandleAgain();
						}

						// 服务器返回错误，延时后重新通知，延时随重试次数增加
						Thread.sleep(notifyResendTime * 60 * 500);
						// The rescan resends every stored row, not only this one, and runs before
						// the counter rises, so the first failure waits 0 ms and the next waits 30
						// s.
						checkUnFinishedPurchase();

						if (notifyResendTime < 10) {
							notifyResendTime++;
						}
					}

				} catch (Exception e) {
					// Network and read failures also keep the row, and rescan after the same
					// growing delay.
					e.printStackTrace();

					if (EglsBase.isHaveSDKNotifyHandler()) {
						EglsBase.getSDKNotifyHandler().onHandleAgain();
					}

					try {
						Thread.sleep(notifyResendTime * 60 * 500);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					checkUnFinishedPurchase();

					if (notifyResendTime < 10) {
						notifyResendTime++;
					}
				} finally {
					connection.disconnect();

					if (buffer != null) {
						try {
							buffer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 将contentValues拼成字符串
	 * 
	 * @param values
	 * @return
	 */
	private String getUrlParamString(ContentValues values) {
		// Only extra_1 and egls_order_id are sent, as authCode and facTradeSeq, each URL-encoded
		// in UTF-8; an auth code a b becomes authCode=a+b.
		StringBuffer sb = new StringBuffer();

		if (values != null && values.size() > 0) {
			try {
				// 拼接authCode和facTradeSeq参数，值按utf-8编码
				sb.append("authCode=" + URLEncoder.encode(values.getAsString("extra_1"), "utf-8") + "&");
				sb.append("facTradeSeq=" + URLEncoder.encode(values.getAsString("egls_order_id"), "utf-8"));
			} catch (Exception e) {
				// If encoding throws, the partial string built so far is returned.
				e.printStackTrace();
			}
		}

		return sb.toString();
	}
}
