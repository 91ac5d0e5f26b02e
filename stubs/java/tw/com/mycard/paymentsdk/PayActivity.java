// Stand-in for the MyCard payment SDK's payment page. The user cancels (RESULT_CANCELED) unless a
// test sets paidTrade: then it answers RESULT_OK with that trade (JSON: facTradeSeq, amount,
// myCardTradeNO, ...) plus returnCode "1" and payResult "3". Needs a manifest entry.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class PayActivity extends Activity {
    /** Set only by tests: the trade the user pays for (null: the user cancels). */
    public static JSONObject paidTrade = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra("authCode");
        System.out.println("[MyCard] auth code " + authCode + (paidTrade != null ? ": paid" : ": user cancelled"));
        if (paidTrade != null && authCode != null) {
            try {
                JSONObject result = new JSONObject(paidTrade.toString()).put("returnCode", "1").put("payResult", "3");
                setResult(RESULT_OK, new Intent().putExtra(Config.PaySDK_Result, result.toString()));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
