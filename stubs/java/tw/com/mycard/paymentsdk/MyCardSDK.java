// Stand-in for the MyCard payment SDK's MyCardSDK: starts its payment page (PayActivity) for
// result, request code 9999.
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;

public class MyCardSDK {
    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    public void StartPayActivityForResult(boolean isSandbox, String... authCodes) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("authCode", authCodes.length > 0 ? authCodes[0] : null);
        intent.putExtra("sandbox", isSandbox);
        activity.startActivityForResult(intent, 9999);
    }
}
