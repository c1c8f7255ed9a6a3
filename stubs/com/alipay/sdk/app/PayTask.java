// Stand-in for Alipay's com.alipay.sdk.app.PayTask, which no registry serves. Payment answers
// unpaid: no Alipay order is read from a page address (fetchOrderInfoFromH5PayUrl answers null),
// and an intercepted payment ends with result code 4000 (failed, not paid).
package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        return null;
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("4000");
        result.setReturnUrl(url);
        if (callback != null) callback.onPayResult(result);
        return true;
    }
}
