// Stand-in for Alipay's com.alipay.sdk.app.PayTask, which no registry serves. Payment answers
// unpaid: an Alipay page address (a page of alipay.com with its order in the query) is read as an
// H5 payment, whose order fetchOrderInfoFromH5PayUrl gives back (other addresses: null); an
// intercepted payment ends with result code 4000 (failed, not paid) and the order's return_url.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) return null;
        return uri.getQuery();
    }

    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        H5PayResultModel result = new H5PayResultModel();
        result.setResultCode("4000");
        result.setReturnUrl(Uri.parse(url).getQueryParameter("return_url"));
        if (callback != null) callback.onPayResult(result);
        return true;
    }
}
