// Stand-in for the Alipay SDK's PayTask: the user cancels (resultStatus 6001) unless a test sets
// userPays (9000); an empty order is refused (4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by tests: the user pays instead of cancelling. */
    public static boolean userPays = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (orderInfo == null || orderInfo.length() == 0) {
            result.put("resultStatus", "4000");
            result.put("memo", "order is empty");
        } else if (userPays) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "user cancelled");
        }
        result.put("result", "");
        System.out.println("[Alipay] " + orderInfo + " -> " + result);
        return result;
    }
}
