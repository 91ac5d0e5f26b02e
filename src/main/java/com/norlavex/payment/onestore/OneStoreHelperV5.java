/*
 * Wraps the OneStore in-app purchase service in one app-wide instance. checkState validates the
 * configuration and records the activity, initPurchase binds the remote service and checks billing
 * support, requestPurchase opens the store's purchase screen, and onActivityResult passes the
 * returned purchase to consumePurchase. Each consumed purchase is reported to the payment server
 * by sendOrderNotify, which on failure rescans the rows stored in the local one_store table.
 * Results reach the SDK through the optional notify handler on EglsBase, and remote and network
 * calls run on new background threads that share the singleton's fields.
 */
package com.norlavex.payment.onestore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.norlavex.support.base.Settings;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.db.EglsDBManager;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.FormatUtil;
import com.norlavex.support.utils.LogUtil;
import com.onestore.extern.iap.IInAppPurchaseService;
import com.onestore.iap.api.AppInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all store state in the one instance returned by getInstance(); the private constructor
 * keeps other code from creating a second one.
 */
public class OneStoreHelperV5
{
    /**
     * These result codes only appear in checkState()'s debug log lines; no caller receives them,
     * and code 4 is logged when the platform server setting is negative.
     */
    private static final int RESULT_INIT_ONESTORE_SUCCESS = 0;
    private static final int RESULT_INIT_ONESTORE_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_ONESTORE_WITHOUT_ABLE = 2;
    private static final int RESULT_INIT_ONESTORE_WITHOUT_APP = 3;
    private static final int RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL = 4;

    /**
     * Starts at 5, but checkState() overwrites it from the manifest meta-data before any of its
     * checks can fail, so after a failed check it may hold 0; every remote call passes this value.
     */
    private int apiVersion = 5;

    private static OneStoreHelperV5 instance;

    /**
     * Set only by checkState() and returned by isReady(); while it is false, most public methods
     * do nothing or report an error.
     */
    private boolean checkState = false;
    /**
     * Written from the worker thread started in onServiceConnected; onResume() binds again while
     * it is false, and onDestory() clears it.
     */
    private boolean isBillingSupported = false;
    /**
     * True from onServiceConnected until onServiceDisconnected or onDestory(); it is also cleared
     * when the service cannot be resolved.
     */
    private boolean isConnected = false;

    /**
     * Stored only when checkState() succeeds; later used for rebinding, unbinding, reading
     * manifest meta-data and opening the local database.
     */
    private Activity mActivity;
    private Intent mIntent;
    private ServiceConnection mServiceConnection;
    /**
     * Null until the binding connects, and null again after a disconnect or onDestory();
     * background threads read it directly.
     */
    private IInAppPurchaseService mIInAppPurchaseService;

    /**
     * Sent as the list of product ids by getProductDetails(), which then replaces it with the
     * detail strings from the store's reply.
     */
    private ArrayList<String> productList;

    /**
     * Paging token from getPurchases(); each reply overwrites it and the next request sends it, so
     * it persists between calls.
     */
    private String continuationKey;

    /**
     * -1 means no purchase screen is pending. requestPurchase() sets it just before launching, so
     * onActivityResult() can recognise its own result.
     */
    private int currentRequestCode = -1;

    /**
     * Rebuilt from Settings before each notify sequence, because sendOrderNotify() reads this
     * field instead of taking the URL as a parameter.
     */
    private String notifyUrl;
    /**
     * Back-off counter for failed notifies, kept between 0 and 10. It is reset to 0 after an
     * accepted reply and scales the sleep in sendOrderNotify().
     */
    private int notifyResendTime = 0;

    /**
     * Product type passed to the purchase, query and detail calls; this is the only type used
     * here.
     */
    private String productType = "inapp";

    private OneStoreHelperV5()
    {

    }

    /**
     * Creates the shared instance on first use; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized OneStoreHelperV5 getInstance()
    {
        if (instance == null)
        {
            instance = new OneStoreHelperV5();
        }
        return instance;
    }

    /**
     * Binds the service again on resume when configuration has passed but billing support is not
     * yet confirmed, for example after a failed check or after onDestory() cleared the flag.
     */
    public void onResume()
    {
        if (isReady())
        {
            if(!isBillingSupported)
            {
                if(mActivity != null)
                {
                    initPurchase(mActivity);
                }
            }
        }
    }

    /**
     * Clears both flags first, then unbinds only when a connection object, a service interface and
     * an activity all exist. Unbinding goes through the application context because initPurchase()
     * bound through it, and nulling the references lets a later initPurchase() start fresh.
     */
    public void onDestory()
    {
        if (isReady())
        {
            isBillingSupported = false;
            isConnected = false;
            if (mServiceConnection != null && mIInAppPurchaseService != null && mActivity != null)
            {
                LogUtil.debug("OneStoreHelperV5 -> onDestory():isConnected = " + isConnected);
                mActivity.getApplicationContext().unbindService(mServiceConnection);
                mServiceConnection = null;
                mIInAppPurchaseService = null;
            }
        }
    }

    /**
     * Ignores results for other request codes. On RESULT_OK the store's responseCode decides what
     * happens: 0 parses purchaseData and consumes it, 1 and 11 report a cancel, and any other code
     * is dropped with no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == currentRequestCode)
        {
            LogUtil.debug("OneStoreHelperV5 -> onActivityResult():requestCode = " + requestCode);
            LogUtil.debug("OneStoreHelperV5 -> onActivityResult():resultCode = " + resultCode);
            if (resultCode == Activity.RESULT_OK)
            {
                // -1 is the default when the extra is missing; it matches no case, so no callback
                // is made.
                int iapResponseCode = data.getIntExtra("responseCode", -1);
                LogUtil.debug("OneStoreHelperV5 -> onActivityResult():responseCode = " + iapResponseCode);
                switch (iapResponseCode)
                {
                    case 0:
                        String purchaseData = data.getStringExtra("purchaseData");
                        String signature = data.getStringExtra("purchaseSignature");
                        JSONObject jsonObject = null;
                        try
                        {
                            // If purchaseData is malformed, the parser throws and jsonObject stays
                            // null, so the purchase is reported as an error below instead of being
                            // consumed.
                            jsonObject = new JSONObject(purchaseData);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if (jsonObject != null)
                        {
                            consumePurchase(jsonObject, signature);
                        }
                        else
                        {
                            if (EglsBase.isHaveSDKNotifyHandler())
                            {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                        }
                        break;
                    case 1:
                        if (EglsBase.isHaveSDKNotifyHandler())
                        {
                            EglsBase.getSDKNotifyHandler().onHandleCancel();
                        }
                        break;
                    case 11:
                        if (EglsBase.isHaveSDKNotifyHandler())
                        {
                            EglsBase.getSDKNotifyHandler().onHandleCancel();
                        }
                        break;
                }
            }
            else
            {
                // Any result other than RESULT_OK, such as the user backing out of the store
                // screen, reports an error rather than a cancel.
                if (EglsBase.isHaveSDKNotifyHandler())
                {
                    EglsBase.getSDKNotifyHandler().onHandleError();
                }
            }
        }
    }

    /**
     * Checks in order that OneStore payment is enabled, that the manifest has a non-zero
     * iap:api_version, that Settings.oneStoreAppId is non-empty and that
     * Settings.eglsPlatformServer is not negative. The first failure logs its result code, sets
     * checkState to false and returns.
     */
    public void checkState(Activity activity)
    {
        if (!EglsBase.isOneStorePay())
        {
            checkState = false;
            LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + RESULT_INIT_ONESTORE_WITHOUT_ABLE);
            return;
        }
        Bundle bundle = AppUtil.getAppMeta(activity);
        // Missing meta-data gives 0, which fails the next check; the field changes even when a
        // later check fails.
        apiVersion = bundle.getInt("iap:api_version", 0);
        if (apiVersion == 0)
        {
            checkState = false;
            LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + RESULT_INIT_ONESTORE_WITHOUT_PARAM);
            return;
        }
        if (TextUtils.isEmpty(Settings.oneStoreAppId))
        {
            checkState = false;
            LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + RESULT_INIT_ONESTORE_WITHOUT_PARAM);
            return;
        }
        if (Settings.eglsPlatformServer < 0)
        {
            checkState = false;
            LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + RESULT_INIT_ONESTORE_WITHOUT_NOTIFY_URL);
            return;
        }
        // Success is the only path that records the activity, so mActivity keeps any earlier value
        // after a later failed check.
        checkState = true;
        mActivity = activity;
        LogUtil.debug("OneStoreHelperV5 -> checkState():resultCode = " + RESULT_INIT_ONESTORE_SUCCESS);
    }

    /**
     * Posts AppInstaller.updateOrInstall to the UI thread, because callers such as the billing
     * check run on background threads.
     */
    public void updateOrInstall(final Activity activity)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AppInstaller.updateOrInstall(activity);
            }
        });
    }

    /**
     * Only reports that checkState() passed. It says nothing about whether the service is bound or
     * billing is supported.
     */
    public boolean isReady()
    {
        return checkState;
    }

    /**
     * Binds the purchase service through the application context and, once connected, asks on a
     * new thread whether billing is supported. If the service cannot be resolved, the connection
     * is dropped and the store install or update flow starts instead. Run checkState() first so
     * that apiVersion holds the manifest value.
     */
    public void initPurchase(final Activity activity)
    {
        mServiceConnection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                isConnected = true;
                mIInAppPurchaseService = IInAppPurchaseService.Stub.asInterface(service);
                // onServiceConnected runs on the main thread, and the isBillingSupported binder
                // call blocks until the remote side answers, so the call runs on its own thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            int iapResponseCode = mIInAppPurchaseService.isBillingSupported(apiVersion,
                                    Settings.packageName);
                            LogUtil.debug("ServiceConnection -> onServiceConnected():responseCode = "
                                    + iapResponseCode);
                            // 0 marks billing as supported. 11 starts the install or update flow
                            // and leaves billing unsupported, so the next onResume() binds again.
                            // Any other code also leaves it unsupported, and a RemoteException
                            // leaves the flag unchanged.
                            if (iapResponseCode == 0)
                            {
                                isBillingSupported = true;
                            }
                            else if (iapResponseCode == 11)
                            {
                                updateOrInstall(activity);
                                isBillingSupported = false;
                            }
                            else
                            {
                                isBillingSupported = false;
                            }
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                // Called when the remote process goes away; clearing the interface makes
                // requestPurchase() report an error until the service reconnects.
                isConnected = false;
                mIInAppPurchaseService = null;
            }
        };

        mIntent = new Intent();
        // Uses an explicit component plus an action. resolveService is checked first, so binding
        // is tried only when the store's service is installed.
        mIntent.setComponent(new ComponentName("com.skt.skaf.OA00018282",
                "com.onestore.extern.iap.InAppPurchaseService"));
        mIntent.setAction("com.onestore.extern.iap.InAppPurchaseService.ACTION");
        ResolveInfo resolveInfo = activity.getApplicationContext().getPackageManager().resolveService(mIntent, 0);
        if (resolveInfo != null)
        {
            LogUtil.debug("OneStoreHelperV5 -> checkState():bind service");
            activity.getApplicationContext().bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
        else
        {
            LogUtil.debug("OneStoreHelperV5 -> checkState():no service");
            // Clearing the connection keeps onDestory() from unbinding a service that was never
            // bound.
            isConnected = false;
            mServiceConnection = null;
            updateOrInstall(activity);
        }
    }

    /**
     * Runs getPurchaseIntent on a new thread. responseCode 0 launches the returned purchase screen
     * with requestCode, 11 reports a cancel, and other codes or a missing service report an error.
     * When checkState() has not passed, it reports an error at once.
     */
    public void requestPurchase(final Activity activity, final String orderId, final String productName,
                                final String productId, final String amount, final int requestCode)
    {
        if (isReady())
        {
            // Set here because sendOrderNotify(), reached later through onActivityResult() and
            // consumePurchase(), reads the shared field.
            notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/onestore/notify";
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mIInAppPurchaseService != null)
                    {
                        Bundle bundle = new Bundle();
                        try
                        {
                            bundle = mIInAppPurchaseService.getPurchaseIntent(apiVersion, Settings.packageName,
                                    productId, productName, productType, orderId);
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                        LogUtil.debug("OneStoreHelperV5 -> requestPurchase():result = " + bundle);
                        int iapResponseCode = bundle.getInt("responseCode");
                        LogUtil.debug("OneStoreHelperV5 -> requestPurchase():responseCode = " + iapResponseCode);
                        if (iapResponseCode == 0)
                        {
                            Intent purchaseIntent = bundle.getParcelable("purchaseIntent");
                            // Recorded before launching so the result arriving in
                            // onActivityResult() matches this request; a later request replaces
                            // it.
                            currentRequestCode = requestCode;
                            // The reply arrives in the hosting activity's onActivityResult, which
                            // has to forward it to this class's onActivityResult() for the
                            // purchase to be consumed.
                            activity.startActivityForResult(purchaseIntent, requestCode);
                        }
                        else if (iapResponseCode == 11)
                        {
                            if (EglsBase.isHaveSDKNotifyHandler())
                            {
                                EglsBase.getSDKNotifyHandler().onHandleCancel();
                            }
                        }
                        else
                        {
                            if (EglsBase.isHaveSDKNotifyHandler())
                            {
                                EglsBase.getSDKNotifyHandler().onHandleError();
                            }
                        }
                    }
                    else
                    {
                        if (EglsBase.isHaveSDKNotifyHandler())
                        {
                            EglsBase.getSDKNotifyHandler().onHandleError();
                        }
                    }
                }
            }).start();
        }
        else
        {
            if (EglsBase.isHaveSDKNotifyHandler())
            {
                EglsBase.getSDKNotifyHandler().onHandleError();
            }
        }
    }

    /**
     * Consumes the purchase by its purchaseId on a new thread, then builds a row with the same
     * columns as the one_store table. This lets sendOrderNotify() handle fresh purchases and
     * stored ones alike. Only orderId, purchaseTime and the full JSON come from the purchase, and
     * the other columns stay empty.
     */
    public void consumePurchase(final JSONObject purchaseDataJson, final String purchaseSignature)
    {
        if (isReady())
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String txid = purchaseDataJson.optString("orderId");
                    String purhaseTime = purchaseDataJson.optString("purchaseTime");
                    String purhaseId = purchaseDataJson.optString("purchaseId");
                    Bundle bundle = new Bundle();
                    try
                    {
                        bundle = mIInAppPurchaseService.consumePurchase(apiVersion, Settings.packageName, purhaseId);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    int iapResponseCode = bundle.getInt("responseCode", -1);
                    // Response codes 0 and 8 both go on to the server notification; any other code
                    // is only logged, with no handler callback.
                    if (iapResponseCode == 0 || iapResponseCode == 8)
                    {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_id", "");
                        contentValues.put("cp_order_id", "");
                        contentValues.put("egls_order_id", "");
                        contentValues.put("channel_order_id", txid);
                        contentValues.put("purchase_cost", "");
                        contentValues.put("purchase_product", "");
                        contentValues.put("purchase_signature", "");
                        contentValues.put("purchase_token", "");
                        contentValues.put("purhase_time", purhaseTime);
                        // getUrlParamString() sends only purchase_data to the server, so this JSON
                        // carries the whole purchase.
                        contentValues.put("purchase_data", purchaseDataJson.toString());
                        contentValues.put("extra_1", "");
                        contentValues.put("extra_2", "");
                        contentValues.put("extra_3", "");
                        contentValues.put("extra_4", "");
                        contentValues.put("extra_5", "");
                        // Names egls_order_id as the column that sendOrderNotify() deletes by when
                        // the order completes.
                        sendOrderNotify(contentValues, "egls_order_id", contentValues.getAsString("egls_order_id"));
                    }
                    else
                    {
                        LogUtil.debug("OneStoreHelperV5 -> consumePurchase():responseCode = " + iapResponseCode);
                    }
                }
            }).start();
        }
    }

    /**
     * On a new thread, it can page through owned purchases with getPurchases() and consume each
     * parsed one after an onHandleStart() callback. It then hands over to
     * checkUnFinishedPurchaseInDB() to resend stored orders. It does nothing until checkState()
     * has passed.
     */
    public void checkUnFinishedPurchase()
    {
        if (isReady())
        {
            LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchase()");
            // Rebuilt here too, because both the purchases consumed below and the stored rows
            // reach sendOrderNotify().
            notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/onestore/notify";
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String extra = "";
                    if (!FormatUtil.isEmpty(extra))
                    {
                        // Each pass asks for one page of owned purchases of productType,
                        // continuing from continuationKey.
                        while (true)
                        {
                            Bundle bundle = new Bundle();
                            try
                            {
                                if (mIInAppPurchaseService != null)
                                {
                                    bundle = mIInAppPurchaseService.getPurchases(apiVersion, Settings.packageName,
                                            productType, continuationKey);
                                }
                                else
                                {
                                    return;
                                }
                            }
                            catch (RemoteException e)
                            {
                                e.printStackTrace();
                            }
                            int iapResponseCode = bundle.getInt("responseCode");
                            if (iapResponseCode == 0)
                            {
                                // The detail list and the signature list run in parallel: entry i
                                // of one belongs with entry i of the other.
                                ArrayList<String> purchaseDataList = bundle.getStringArrayList("purchaseDetailList");
                                ArrayList<String> purchaseSignatureList = bundle
                                        .getStringArrayList("purchaseSignatureList");
                                continuationKey = bundle.getString("continuationKey");
                                // keep paging until the store returns no continuation key
                                if (!TextUtils.isEmpty(continuationKey))
                                {
                                    continue;
                                }
                                String purchasedata = "";
                                String purchaseSignature = "";
                                for (int i = 0; i < purchaseDataList.size(); i++)
                                {
                                    purchasedata = purchaseDataList.get(i);
                                    purchaseSignature = purchaseSignatureList.get(i);
                                    JSONObject jsonObject = null;
                                    try
                                    {
                                        jsonObject = new JSONObject(purchasedata);
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                    if (jsonObject != null)
                                    {
                                        if (EglsBase.isHaveSDKNotifyHandler())
                                        {
                                            EglsBase.getSDKNotifyHandler().onHandleStart();
                                        }
                                        // Each purchase is consumed on its own thread, and the
                                        // loop moves on without waiting for it.
                                        consumePurchase(jsonObject, purchaseSignature);
                                    }
                                }
                                // Leaves the paging loop once a page with no continuation key has
                                // been handled; a non-zero response returns early, so the
                                // stored-order scan is skipped.
                                break;
                            }
                            else
                            {
                                LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchase():responseCode = "
                                        + iapResponseCode);
                                return;
                            }
                        }
                    }
                    checkUnFinishedPurchaseInDB();
                }
            }).start();
        }
    }

    /**
     * Returns the live binder interface, which is null before the service connects and after a
     * disconnect or onDestory().
     */
    public IInAppPurchaseService getIInAppPurchaseService()
    {
        return mIInAppPurchaseService;
    }

    /**
     * Walks every row of the one_store table in egls_payment.db on a new thread. Each row's 15
     * columns are copied into ContentValues and sent through sendOrderNotify() with egls_order_id
     * as the delete key. The database is closed only after the last row.
     */
    private void checkUnFinishedPurchaseInDB()
    {
        LogUtil.debug("OneStoreHelperV5 -> checkUnFinishedPurchaseInDB()");
        notifyUrl = Settings.passportScheme + "://" + Settings.passportHost + "/paycenter/onestore/notify";
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Relies on mActivity, which only a successful checkState() sets.
                EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db", "one_store");
                Cursor cursorSelect = eglsDBManager.tableSelectAll();
                // An empty table or a null cursor skips the loop and goes straight to cleanup.
                if (cursorSelect != null && cursorSelect.moveToFirst())
                {
                    while (cursorSelect != null && !cursorSelect.isAfterLast())
                    {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("app_id", cursorSelect.getString(cursorSelect.getColumnIndex("app_id")));
                        contentValues.put("cp_order_id", cursorSelect.getString(cursorSelect
                                .getColumnIndex("cp_order_id")));
                        contentValues.put("egls_order_id", cursorSelect.getString(cursorSelect
                                .getColumnIndex("egls_order_id")));
                        contentValues.put("channel_order_id", cursorSelect.getString(cursorSelect
                                .getColumnIndex("channel_order_id")));
                        contentValues.put("purchase_cost", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purchase_cost")));
                        contentValues.put("purchase_product", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purchase_product")));
                        contentValues.put("purchase_signature", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purchase_signature")));
                        contentValues.put("purchase_token", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purchase_token")));
                        contentValues.put("purhase_time", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purhase_time")));
                        contentValues.put("purchase_data", cursorSelect.getString(cursorSelect
                                .getColumnIndex("purchase_data")));
                        contentValues.put("extra_1", cursorSelect.getString(cursorSelect.getColumnIndex("extra_1")));
                        contentValues.put("extra_2", cursorSelect.getString(cursorSelect.getColumnIndex("extra_2")));
                        contentValues.put("extra_3", cursorSelect.getString(cursorSelect.getColumnIndex("extra_3")));
                        contentValues.put("extra_4", cursorSelect.getString(cursorSelect.getColumnIndex("extra_4")));
                        contentValues.put("extra_5", cursorSelect.getString(cursorSelect.getColumnIndex("extra_5")));
                        if (EglsBase.isHaveSDKNotifyHandler())
                        {
                            EglsBase.getSDKNotifyHandler().onHandleStart();
                        }
                        // sendOrderNotify() starts its own thread and returns at once, so this
                        // loop does not wait for the server's answer.
                        sendOrderNotify(contentValues, "egls_order_id", contentValues.getAsString("egls_order_id"));
                        try
                        {
                            // Waits 1000 * 60 = 60,000 ms, one minute, after each row. With 5
                            // rows, the last notify is sent four minutes after the first.
                            Thread.sleep(1000 * 60);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        cursorSelect.moveToNext();
                    }
                }
                if (cursorSelect != null)
                {
                    cursorSelect.close();
                }
                eglsDBManager.closeDB();
            }
        }).start();
    }

    /**
     * Posts one stored or fresh order to the payment server on a new thread and acts on the reply.
     * A reply of success, or one whose text occurs in egls_order_id, deletes the row where
     * deleteField equals deleteValue, reports onHandleFinish and resets the back-off counter. Any
     * other 200 reply deletes the row and reports an error. A non-200 status or any exception
     * reports onHandleAgain and rescans the stored rows.
     */
    private void sendOrderNotify(final ContentValues contentValues, final String deleteField,
                                 final String deleteValue)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                URL url = null;
                HttpURLConnection connection = null;
                PrintWriter out = null;
                BufferedReader in = null;
                StringBuffer responseResult = new StringBuffer();

                // The same parameter string is appended to the URL and also written as the POST
                // body.
                String urlParam = getUrlParamString(contentValues);
                try
                {
                    LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():oneStoreNotifyUrl = " + notifyUrl + "?"
                            + urlParam);
                    // notifyUrl must be set first; requestPurchase(), checkUnFinishedPurchase()
                    // and checkUnFinishedPurchaseInDB() do that.
                    url = new URL(notifyUrl + "?" + urlParam);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    // Both timeouts are 10,000 ms, so a connect or read that stalls ends in the
                    // exception path after ten seconds.
                    connection.setReadTimeout(10000);
                    connection.setConnectTimeout(10000);
                    out = new PrintWriter(connection.getOutputStream());
                    out.print(urlParam);
                    out.flush();
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK)
                    {
                        in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        while ((line = in.readLine()) != null)
                        {
                            responseResult.append(line);
                        }
                        LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():responseResult = "
                                + responseResult.toString());
                        // The whole body, with line breaks removed by readLine(), must equal
                        // success exactly.
                        if (responseResult.toString().equals("success"))
                        {
                            if (mActivity != null && deleteField != null && deleteValue != null)
                            {
                                EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
                                        "one_store");
                                // Deleting the row needs the stored activity and both delete
                                // arguments; without them the row stays for the next scan.
                                eglsDBManager.tableDelete(deleteField, deleteValue);
                                eglsDBManager.closeDB();
                            }
                            // Only egls_order_id, purchase_cost and purchase_product go to the
                            // handler, and the extra argument is always empty.
                            if (EglsBase.isHaveSDKNotifyHandler())
                            {
                                String eglsOrderId = contentValues.getAsString("egls_order_id");
                                String purchaseCost = contentValues.getAsString("purchase_cost");
                                String purchaseProduct = contentValues.getAsString("purchase_product");
                                String extra = "";
                                EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderId, purchaseCost,
                                        purchaseProduct, extra);
                            }
                            // Resetting the counter means the next failure starts again with no
                            // back-off sleep.
                            notifyResendTime = 0;
                        }
                        else
                        {
                            // A reply other than success still counts as finished when its text
                            // occurs within egls_order_id.
                            if (contentValues.getAsString("egls_order_id").contains(responseResult.toString()))
                            {
                                if (mActivity != null && deleteField != null && deleteValue != null)
                                {
                                    EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
                                            "one_store");
                                    eglsDBManager.tableDelete(deleteField, deleteValue);
                                    eglsDBManager.closeDB();
                                }
                                if (EglsBase.isHaveSDKNotifyHandler())
                                {
                                    String eglsOrderId = contentValues.getAsString("egls_order_id");
                                    String purchaseCost = contentValues.getAsString("purchase_cost");
                                    String purchaseProduct = contentValues.getAsString("purchase_product");
                                    String extra = "";
                                    EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderId, purchaseCost,
                                            purchaseProduct, extra);
                                }
                                notifyResendTime = 0;
                            }
                            else
                            {
                                // Any other 200 reply also deletes the stored row, but it reports
                                // an error rather than a finish and leaves the back-off counter
                                // unchanged.
                                if (mActivity != null && deleteField != null && deleteValue != null)
                                {
                                    EglsDBManager eglsDBManager = new EglsDBManager(mActivity, "egls_payment.db",
                                            "one_store");
                                    eglsDBManager.tableDelete(deleteField, deleteValue);
                                    eglsDBManager.closeDB();
                                }
                                if (EglsBase.isHaveSDKNotifyHandler())
                                {
                                    EglsBase.getSDKNotifyHandler().onHandleError();
                                }
                            }
                        }
                    }
                    else
                    {
                        // A non-200 status reports onHandleAgain, sleeps this thread, rescans the
                        // stored rows, and only then raises the counter, which is capped at 10.
                        if (EglsBase.isHaveSDKNotifyHandler())
                        {
                            EglsBase.getSDKNotifyHandler().onHandleAgain();
                        }
                        // wait longer with each failed attempt before retrying the stored orders
                        Thread.sleep(notifyResendTime * 60 * 500);
                        // Worked numbers for the sleep: counter 0 waits 0 ms, 1 waits 30,000 ms
                        // (30 s), and the cap of 10 waits 300,000 ms (5 min). The rescan starts
                        // its own thread, so the increment follows right after.
                        checkUnFinishedPurchaseInDB();
                        if (notifyResendTime < 10)
                        {
                            notifyResendTime++;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // Any exception, such as a timeout or an unreachable host, reports
                    // onHandleAgain and rescans the stored rows at once, with no back-off sleep
                    // and no counter change.
                    if (EglsBase.isHaveSDKNotifyHandler())
                    {
                        EglsBase.getSDKNotifyHandler().onHandleAgain();
                    }
                    checkUnFinishedPurchaseInDB();
                }
                finally
                {
                    connection.disconnect();
                    try
                    {
                        if (out != null)
                        {
                            out.close();
                        }
                        if (in != null)
                        {
                            in.close();
                        }
                    }
                    catch (IOException ex)
                    {
                        LogUtil.debug("OneStoreHelperV5 -> sendOrderNotify():ex = " + ex.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * Builds the notify query from three values: the sandbox flag in the manifest meta-data, the
     * current apiVersion and the URL-encoded purchase_data column. With sandbox off and apiVersion
     * 5, for example, it begins sandbox=false&apiVersion=5&purchaseData= followed by the encoded
     * JSON. Null or empty values return an empty result, and an exception stops appending but
     * keeps the parts built so far.
     */
    private String getUrlParamString(ContentValues contentValues)
    {
        StringBuffer stringBuffer = new StringBuffer();
        if (contentValues != null && contentValues.size() > 0)
        {
            try
            {
                // EGLS_PAY_IS_SANDBOX defaults to false when absent; the boolean becomes the text
                // true or false before it is encoded.
                stringBuffer.append("sandbox=" + URLEncoder
                        .encode("" + AppUtil.getAppMeta(mActivity).getBoolean("EGLS_PAY_IS_SANDBOX", false), "utf-8")
                        + "&");
                stringBuffer.append("apiVersion=" + apiVersion + "&");
                stringBuffer.append("purchaseData=" + URLEncoder.encode(contentValues.getAsString("purchase_data"), "utf-8"));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    /**
     * On a new thread, and only after checkState() has passed, asks the store for details of the
     * ids in productList. On responseCode 0 it replaces productList with the returned detail
     * strings and logs each one; other codes are logged and leave the list as it was.
     */
    private void getProductDetails()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isReady())
                {
                    Bundle bundle = new Bundle();
                    // The request sends the product ids under the same productDetailList key that
                    // the reply uses for the details.
                    bundle.putStringArrayList("productDetailList", productList);
                    Bundle result = new Bundle();
                    try
                    {
                        result = mIInAppPurchaseService.getProductDetails(apiVersion, Settings.packageName, productType,
                                bundle);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    int responseCode = result.getInt("responseCode");
                    if (responseCode != 0)
                    {
                        LogUtil.debug("OneStoreHelperV5 -> getProductDetails():responseCode = " + responseCode);
                        return;
                    }
                    else
                    {
                        productList = result.getStringArrayList("productDetailList");
                        if (productList != null && productList.size() > 0)
                        {
                            for (int i = 0; i < productList.size(); i++)
                            {
                                LogUtil.debug("OneStoreHelperV5 -> getProductDetails():productList[" + i + "] = "
                                        + productList.get(i));
                            }
                        }
                    }
                }
            }
        }).start();
    }
}
