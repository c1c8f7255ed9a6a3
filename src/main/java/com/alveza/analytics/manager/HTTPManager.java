/*
 * Sends analytics data to the server through one shared OkHttp client. launch posts the device and
 * app details as JSON and does not report the result. event posts an already-built text body for a
 * batch and reports through the callback. Both go through send, which queues the call and runs the
 * callback on an OkHttp worker thread, not the main thread.
 */
package com.alveza.analytics.manager;

import com.alveza.analytics.config.Constants;
import com.alveza.analytics.help.LogWrapper;
import com.alveza.analytics.listener.HttpCallBack;
import com.alveza.analytics.model.Other;
import com.alveza.analytics.model.UDID;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads of the analytics module: the launch record (JSON) and event batches (one
 * "id content" line per event, with the count in the X-Event-Count header).
 */
public class HTTPManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static HTTPManager sInstance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    /**
     * Lazily creates the single instance, so every caller shares one client and its connection
     * pool.
     */
    public static synchronized HTTPManager getInstance() {
        if (sInstance == null) sInstance = new HTTPManager();
        return sInstance;
    }

    /**
     * udid must not be null, because its fields are read directly. other is serialized by Gson as
     * a nested object.
     */
    public void launch(String appKey, String ssoid, String channel, String appVersion, UDID udid,
                       String installationId, Other other) {
        Map<String, Object> body = new HashMap<>();
        body.put("app_key", appKey);
        body.put("ssoid", ssoid);
        body.put("channel", channel);
        body.put("app_version", appVersion);
        body.put("udid", udid.udid);
        body.put("device_id", udid.deviceId);
        body.put("android_id", udid.androidId);
        body.put("android_version", udid.androidVersion);
        body.put("sdk_int", udid.sdkInt);
        body.put("model", udid.androidModel);
        body.put("manufacturer", udid.androidManufacturer);
        body.put("installation_id", installationId);
        body.put("other", other);
        Request request = new Request.Builder()
                .url(Constants.launchUrl())
                .header("X-App-Key", appKey)
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        // Fire-and-forget: with no callback, a failure is only logged.
        send(request, null);
    }

    /**
     * body is sent as given, and count goes in X-Event-Count, so both must describe the same
     * batch. Null header values become empty strings, because OkHttp does not accept a null header
     * value.
     */
    public void event(String appKey, String udid, String installationId, int count, byte[] body, HttpCallBack callBack) {
        Request request = new Request.Builder()
                .url(Constants.eventsUrl())
                .header("X-App-Key", appKey == null ? "" : appKey)
                .header("X-Udid", udid == null ? "" : udid)
                .header("X-Installation-Id", installationId == null ? "" : installationId)
                .header("X-Event-Count", String.valueOf(count))
                .post(RequestBody.create(TEXT, body))
                .build();
        send(request, callBack);
    }

    /**
     * Each request gives exactly one callback result: onFailed for a network error, a body read
     * error or a non-2xx status, and onSuccess with the body text otherwise.
     */
    private void send(final Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogWrapper.d("http", request.url() + " failed: " + e);
                if (callBack != null) callBack.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text;
                try {
                    // The body is read fully before the response is closed. The finally block
                    // closes the response on every path, including the read failure.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    LogWrapper.d("http", request.url() + " failed: " + e);
                    if (callBack != null) callBack.onFailed();
                    return;
                } finally {
                    response.close();
                }
                if (callBack == null) return;
                // Only the status code decides success. The body text is passed on unparsed.
                if (response.isSuccessful()) callBack.onSuccess(text);
                else callBack.onFailed();
            }
        });
    }
}
