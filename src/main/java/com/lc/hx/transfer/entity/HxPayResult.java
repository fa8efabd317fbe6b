package com.lc.hx.transfer.entity;

import java.util.Map;

/**
 * 支付宝支付结果: the map that the pay call returns, keys resultStatus, result and memo.
 */
public class HxPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public HxPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
