/*
 * Launches the Gash payment Activity and turns the JSON it returns into finish or error events on
 * EglsBase's notify handler. A lazily created singleton holds a readiness flag, set by checkState
 * from EglsBase.isGashPay, plus the order id, amount and product id saved by requestPurchase.
 * onActivityResult reads those saved fields back, so the hosting Activity must forward its results
 * there after requestPurchase. A second purchase started before the first result returns
 * overwrites them.
 */
package com.norlavex.payment.gash;

import android.app.Activity;
import android.content.Intent;

import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.LogUtil;
import com.gashpoint.gpclientsdk.SdkActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GashHelper {

    private static GashHelper instance = null;

    /**
     * REQUEST_CODE tags the launch; RESULT_CODE is the result code the Gash Activity must return
     * for its extras to be parsed at all.
     */
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 1;

    private static final int RESULT_INIT_GASH_SUCCESS = 0;
    private static final int RESULT_INIT_GASH_WITHOUT_ABLE = 2;
    private static final int RESULT_INIT_GASH_WITHOUT_PARAM = 1;
    private static final int RESULT_INIT_GASHWITHOUT_APP = 3;
    private static final int RESULT_INIT_GASH_WITHOUT_NOTIFY_URL = 4;
    
    /**
     * Null until the first ready requestPurchase; reported as-is in the finish notification.
     */
    private String eglsOrderInfo = null;
    private String amount = null;
    private String productId = null;

    private boolean checkState = false;

    public static synchronized GashHelper getInstance() {
        if (instance == null) {
            instance = new GashHelper();
        }
        return instance;
    }

    public void checkState(Activity mActivity) {
        if (!EglsBase.isGashPay()) {
            checkState = false;
            LogUtil.debug("GashHelper -> checkState():resultCode = " + RESULT_INIT_GASH_WITHOUT_ABLE);
        } else {
            checkState = true;
            LogUtil.debug("GashHelper -> checkState():resultCode = " + RESULT_INIT_GASH_SUCCESS);
        }
    }

    public boolean isReady() {
        return checkState;
    }

    /**
     * Success needs the matching request and result codes plus PAY_STATUS "S" and PAY_RCODE "0000"
     * in the JSON. Results for other request codes are ignored; any other case reaches the error
     * notification.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (isReady() && requestCode == REQUEST_CODE) {
            if (RESULT_CODE == resultCode) {
                // The intent must be non-null on this path; the SDKRESULT extra carries the JSON
                // status.
                String sdkResult = intent.getStringExtra("SDKRESULT");
                LogUtil.debug("GashHelper -> onActivityResult():sdkResult = " + sdkResult);
                try {
                    JSONObject sdkResultJsonO = new JSONObject(sdkResult);
                    // Missing keys default to empty strings, which fail the check below and lead
                    // to the error notification.
                    String status = sdkResultJsonO.optString("PAY_STATUS", "");
                    String statusCode = sdkResultJsonO.optString("PAY_RCODE", "");
                    if ("S".equals(status) && "0000".equals(statusCode)) {
                        // 支付成功
                        if (EglsBase.isHaveSDKNotifyHandler()) {
                            // The extra parameter is always an empty string for Gash purchases.
                            EglsBase.getSDKNotifyHandler().onHandleFinish(eglsOrderInfo, amount, productId, "");
                        }
                        // Returning here is what skips the error notification below; a parse
                        // failure or any other status falls through to it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 支付失败
            if (EglsBase.isHaveSDKNotifyHandler()) {
                EglsBase.getSDKNotifyHandler().onHandleError();
            }
        }
    }

    /**
     * When not ready, nothing opens and no notification is sent. coid is both sent as COID and
     * saved as the order info reported on success.
     */
    public void requestPurchase(final Activity mActivity, final String coid, final String token, final String amount, final String productId) {
        if (isReady()) {
            this.eglsOrderInfo = coid;
            this.amount = amount;
            this.productId = productId;
            Intent intent = new Intent(mActivity, SdkActivity.class);
            intent.putExtra("COID", coid);
            intent.putExtra("TOKEN", token);
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
    
    private GashHelper() {
    }

}
