// Stand-in for xUtils 2's HttpUtils (configCurrentHttpCacheExpiry, configSSLSocketFactory, send),
// which no registry serves. It hands the request on to OkHttp 3: a multipart body when the params
// hold files, a form body otherwise; the answer reaches the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.alveza.sixapp.controller.AsyncHttpRequest;
import com.alveza.sixapp.controller.AsyncHttpResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private long cacheExpiry;
    private org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory;

    /**
     * The expiry is kept but never read, so no answer is cached here, unlike xUtils, which keeps
     * GET results for that time.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    /**
     * The factory is kept but never handed to OkHttp, so https uses OkHttp's own defaults, where
     * xUtils registers this factory for https.
     */
    public HttpUtils configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory factory) {
        this.sslSocketFactory = factory;
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callback) {
        enqueue(method, url, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 300) {
                            callback.onFailure(new HttpException(code, body), body);
                        } else {
                            callback.onSuccess(new ResponseInfo<T>(code, (T) body));
                        }
                    }
                });
            }
        });
    }

    /**
     * xUtils has no such overload; this one reports to AsyncHttpResponse and hands it every
     * status, 300 and above included, through sendSuccess.
     */
    public void send(HttpMethod method, String url, RequestParams params, final AsyncHttpResponse callback) {
        Map<String, Object> all = new LinkedHashMap<>();
        all.putAll(params.getFields());
        all.putAll(params.getFiles());
        final AsyncHttpRequest request = new AsyncHttpRequest(method.name(), url, all);
        enqueue(method, url, params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.sendException(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final HashMap<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) headers.put(name, response.header(name));
                final String body = response.body() != null ? response.body().string() : "";
                response.close();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.sendSuccess(request, code, headers, body);
                    }
                });
            }
        });
    }

    private void enqueue(HttpMethod method, String url, RequestParams params, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : params.getHeaders().entrySet()) {
            if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        RequestBody body = null;
        if (!params.getFiles().isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.getFields().entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, File> e : params.getFiles().entrySet()) {
                mb.addFormDataPart(e.getKey(), e.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            body = mb.build();
        } else if (method != HttpMethod.GET && method != HttpMethod.HEAD) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.getFields().entrySet()) {
                fb.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = fb.build();
        }
        builder.method(method.name(), body);
        CLIENT.newCall(builder.build()).enqueue(callback);
    }
}
