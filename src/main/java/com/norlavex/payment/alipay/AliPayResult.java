/*
 * Keeps only the "resultStatus" entry of a raw result map; a null map or a map without that key
 * leaves the status null.
 */
package com.norlavex.payment.alipay;

import java.util.Map;

/**
 * 支付宝支付结果 ("resultStatus": 9000 成功, 6001 用户取消, ...)
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
