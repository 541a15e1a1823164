/*
 * Wraps the raw result map of a pay call by copying out its resultStatus and result entries.
 */
package com.mivaro.plaza.response;

import java.util.Map;

/**
 * 支付宝支付结果（payV2 返回的 Map），resultStatus 为 "9000" 表示支付成功。
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, and so does a map that lacks either key.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
