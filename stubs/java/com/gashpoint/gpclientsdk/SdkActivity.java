// Stand-in for the GASH Point client SDK's payment activity. The user cancels (RESULT_CANCELED)
// unless a test sets userPays; then it answers result code 1 with SDKRESULT for the order (COID).
// Needs a manifest entry.
package com.gashpoint.gpclientsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkActivity extends Activity {
    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String coid = getIntent().getStringExtra("COID");
        String token = getIntent().getStringExtra("TOKEN");
        System.out.println("[GASH] order " + coid + (userPays ? ": paid" : ": user cancelled"));
        if (userPays && coid != null && token != null) {
            try {
                JSONObject result = new JSONObject().put("COID", coid).put("PAY_STATUS", "S").put("PAY_RCODE", "0000");
                setResult(1, new Intent().putExtra("SDKRESULT", result.toString()));
            } catch (JSONException e) {
                setResult(RESULT_CANCELED);
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
