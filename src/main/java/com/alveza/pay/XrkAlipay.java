/*
 * Runs Alipay payments that begin from a web URL. followRedirect requests the URL without
 * following redirects, takes the Location header and hands it to payWithH5Url, which lets the
 * Alipay SDK extract the order and pay in a background task. SDK status codes become PayResult
 * values delivered through notifyResult on the UI thread. A callback has to be set with
 * payWithCallback before starting, since results are reported only through it and the base class's
 * failure tracking.
 */
package com.alveza.pay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import bolts.Task;

import com.alipay.sdk.app.PayTask;
import com.alveza.base.Task.TaskExecutor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class XrkAlipay extends XrkBasePay {
    public static final int PAY_TYPE = 7;
    public static final String PAY_NAME = "支付宝支付";
    private OkHttpClient httpClient;
    public static final String PAY_CHANNEL = "alipay";

    public XrkAlipay(Activity activity) {
        super(activity);
    }

    public boolean payWithH5Url(String url) {
        if (activityRef == null) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }

        final PayTask payTask = new PayTask(activity);
        // When the SDK finds no order data in the URL, nothing starts and false leaves the failure
        // to the caller.
        String channel = payTask.fetchOrderInfoFromH5PayUrl(url);
        if (TextUtils.isEmpty(channel)) {
            return false;
        }

        // The SDK pay call runs on a background thread, and its result listener switches back to
        // the UI thread before notifying.
        Task.callInBackground(() -> {
            return payTask.payInterceptorWithUrl(url, true, h5PayResultModel -> TaskExecutor.runTaskOnUiThread(() -> {
                if (h5PayResultModel == null) {
                    notifyResult(new PayResult(PayResult.CODE_FAIL, "支付失败", PAY_TYPE));
                    return;
                }
                String statusCode = h5PayResultModel.getResultCode();
                // 9000 maps to success, 4000 and 6002 to failure, 6001 to cancel; any other code
                // produces no result, so the callback is not called.
                if ("9000".equals(statusCode)) {
                    notifyResult(new PayResult(PayResult.CODE_SUCCESS, "支付成功", PAY_TYPE, h5PayResultModel.getReturnUrl()));
                } else if ("4000".equals(statusCode) || "6002".equals(statusCode)) {
                    notifyResult(new PayResult(PayResult.CODE_FAIL, "支付失败", PAY_TYPE, h5PayResultModel.getReturnUrl()));
                } else if ("6001".equals(statusCode)) {
                    notifyResult(new PayResult(PayResult.CODE_CANCEL, "取消支付", PAY_TYPE, h5PayResultModel.getReturnUrl()));
                }
            }));
        });
        // True means the payment was started, not that it succeeded.
        return true;
    }

    @Override
    public void pay() {

    }

    @Override
    public boolean isAvailable() {
        if (activityRef == null) {
            return false;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        // Probes the Alipay package by name; getPackageInfo throws when it is absent, which
        // becomes false.
        PackageManager packageManager = activityRef.get().getPackageManager();
        String tag = "com.eg.android.AlipayGphone";
        try {
            packageManager.getPackageInfo(tag, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void followRedirect(String url) {
        if (httpClient == null) {
            // Redirects are disabled so the first response's Location header can be read; the
            // client is built lazily and reused across calls.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder().followRedirects(false).followSslRedirects(false);
            httpClient = builder.build();
        }
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyResult(new PayResult(PayResult.CODE_FAIL, "支付请求失败", PAY_TYPE));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on the OkHttp callback thread; a response without a Location header passes
                // null on to payWithH5Url.
                String location = response.header("Location");
                response.close();
                // payWithH5Url reports nothing when it returns false, so that case is reported
                // here as a request failure.
                boolean result = payWithH5Url(location);
                if (!result) {
                    notifyResult(new PayResult(PayResult.CODE_FAIL, "支付请求失败", PAY_TYPE));
                }
            }
        });
    }
}
