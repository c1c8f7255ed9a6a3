/*
 * Static helpers that send JSON-typed HTTP requests through one shared OkHttp 2 client, set up
 * once in the static block with a 30-second connect timeout and the default connection pool. GET,
 * POST and DELETE each come in a blocking form that returns the response body as a string and a
 * form that enqueues the call and passes the result to the caller's Callback; PUT has only the
 * callback form. Each request is built through OkHttp2Instrumentation, and a null body array is
 * sent as an empty body. The blocking forms close the body and return null for a non-2xx status,
 * and let network IOExceptions reach the caller.
 */
package com.alveza.im;

import com.blueware.agent.android.instrumentation.okhttp2.OkHttp2Instrumentation;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;

public class OkHttpWrapper {
    private static final String CHARSET = "utf-8";
    private static final OkHttpClient mClient = new OkHttpClient();
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

    static {
        mClient.setConnectTimeout(30, TimeUnit.SECONDS);
        mClient.setConnectionPool(ConnectionPool.getDefault());
        MEDIA_TYPE_JSON.charset(Charset.forName(CHARSET));
    }

    /**
     * Blocks the calling thread until the response arrives or an IOException is thrown.
     */
    public static String delete(String url, byte[] data) throws IOException {
        RequestBody reqBody = RequestBody.create(MEDIA_TYPE_JSON, data == null ? new byte[0] : data);
        Request.Builder builder = new Request.Builder().url(url).delete(reqBody);
        // The instanceof test always holds for this builder, so the request is always built
        // through OkHttp2Instrumentation.
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        Response response = mClient.newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            return response.body().string();
        } else {
            if (response != null) {
                // Closing the unread body releases its connection back to the shared pool.
                response.body().close();
            }
            return null;
        }
    }

    public static void delete(String url, byte[] data, Callback callback) {
        LogWrapper.d("DELETE " + url);
        RequestBody reqBody = RequestBody.create(MEDIA_TYPE_JSON, data == null ? new byte[0] : data);
        Request.Builder builder = new Request.Builder().url(url).delete(reqBody);
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        // Returns at once; OkHttp runs the call on its own dispatcher threads and invokes the
        // callback there, not on the caller's thread.
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * Appends each pair as name=value, putting '?' before it when the URL has none yet and '&'
     * otherwise; values are URL-encoded as UTF-8, names are not. For example base list?page=1 with
     * pair q="a b" becomes list?page=1&q=a+b.
     */
    public static String get(String url, List<BasicNameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (BasicNameValuePair mBasicNameValuePair : params) {
                if (sb.indexOf("?") >= 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }
                sb.append(mBasicNameValuePair.getName()).append("=").append(URLEncoder.encode(mBasicNameValuePair.getValue(), CHARSET));
            }
        }
        Request.Builder builder = new Request.Builder().url(sb.toString()).get();
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        Response response = mClient.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.body().close();
            return null;
        }
    }

    /**
     * The callback receives every completed Response, including non-2xx ones, so the caller must
     * check the status itself.
     */
    public static void get(String url, List<BasicNameValuePair> params, Callback callback) {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            for (BasicNameValuePair mBasicNameValuePair : params) {
                // This uses the same separator rule as the synchronous get: '?' only if
                // absent, then '&', but applies no encoding.
                if (sb.indexOf("?") >= 0) {
                    sb.append("&");
                } else {
                    sb.append("?");
                }

                sb.append(mBasicNameValuePair.getName()).append("=").append(mBasicNameValuePair.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(sb.toString()).get();
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        mClient.newCall(request).enqueue(callback);
    }

    public static String post(String url, byte[] data) throws IOException {
        // These URL and body log calls produce nothing, since LogWrapper's methods are empty.
        LogWrapper.d("POST " + url);
        if (data != null) {
            LogWrapper.d("DATA " + new String(data));
        }
        RequestBody reqBody = RequestBody.create(MEDIA_TYPE_JSON, data == null ? new byte[0] : data);
        Request.Builder builder = new Request.Builder().url(url).post(reqBody);
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        Response response = mClient.newCall(request).execute();
        // isSuccessful covers statuses 200 to 299; any other status yields null, so the caller
        // cannot tell which status came back.
        if (response.isSuccessful()) {
            LogWrapper.d("SUCCESS " + url);
            return response.body().string();
        } else {
            response.body().close();
            return null;
        }
    }

    public static void post(String url, byte[] data, Callback callback) {
        RequestBody reqBody = RequestBody.create(MEDIA_TYPE_JSON, data == null ? new byte[0] : data);
        Request.Builder builder = new Request.Builder().url(url).post(reqBody);
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * Sends the same JSON media type and uses the same empty-body substitute for null data as the
     * other verbs.
     */
    public static void put(String url, byte[] data, Callback callback) {
        RequestBody reqBody = RequestBody.create(MEDIA_TYPE_JSON, data == null ? new byte[0] : data);
        Request.Builder builder = new Request.Builder().url(url).put(reqBody);
        Request request = builder instanceof Request.Builder ? OkHttp2Instrumentation.build(builder) : builder.build();
        mClient.newCall(request).enqueue(callback);
    }
}
