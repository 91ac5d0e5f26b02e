// Stand-in for the MyCard payment SDK's payment page. The user cancels (RESULT_CANCELED) unless a
// test sets userPays: then it pays the trade that MyCard's server (stubs.mycard.MyCardServer) holds
// for the auth code and answers RESULT_OK with it (JSON: facTradeSeq, amount, myCardTradeNO, ...,
// returnCode "1", payResult "3"). An unknown auth code is refused. Needs a manifest entry.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import stubs.mycard.MyCardServer;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class PayActivity extends Activity {
    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authCode = getIntent().getStringExtra("authCode");
        String[] trade = MyCardServer.trade(authCode);
        System.out.println("[MyCard] auth code " + authCode + (trade == null ? ": unknown" : userPays ? ": paid" : ": user cancelled"));
        if (userPays && trade != null) {
            try {
                JSONObject result = new JSONObject().put("facTradeSeq", trade[0]).put("amount", trade[1])
                        .put("myCardTradeNO", MyCardServer.pay(authCode)).put("currency", "TWD")
                        .put("returnCode", "1").put("payResult", "3").put("returnMsg", "OK");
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
