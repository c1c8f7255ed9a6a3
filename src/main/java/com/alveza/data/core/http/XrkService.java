/*
 * Turns each queued request into an OkHttp call on one client and hands the outcome back on the
 * main looper. addService gives the request an id and answers from mCache when the request allows
 * caching and the entry is still fresh. Otherwise it builds the OkHttp request with buildRequest
 * and enqueues it. The callback reads the headers and body, chooses success or fail, may store the
 * result in mCache, and posts delivery through mMainHandler. mCache and mNextId are used from the
 * caller's thread and from OkHttp threads, hence the concurrent map and the atomic counter.
 */
package com.alveza.data.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alveza.data.core.http.request.BodyRequest;
import com.alveza.data.core.http.request.HttpRequest;
import com.alveza.data.core.http.response.HttpError;
import com.alveza.data.core.http.response.HttpMethod;
import com.alveza.data.core.http.util.GsonUtils;
import com.alveza.data.core.http.util.LogUtil;
import com.alveza.sixapp.config.ServerConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Runs HttpRequests with OkHttp against the URL each request names. addService queues a request
 * and returns its id; the listener gets that id through setId, then header and success (the body
 * parsed into the request's type), or fail, on the main thread. Answers of requests that allow
 * caching are kept in memory for the request's cache time.
 */
public class XrkService {
    private static final String TAG = "XrkService";
    /**
     * Media type for BodyRequest bodies; form and query requests do not use it.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Holds the application context rather than the given one, or null when created with null.
     */
    private final Context mContext;
    private final OkHttpClient mClient;
    /**
     * Bound to the main looper, so every listener callback runs on the UI thread, whatever thread
     * OkHttp answers on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 1, and getAndIncrement gives each request its own id even when addService is
     * called from several threads.
     */
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /**
     * Keyed by HttpRequest.getCacheKey. It is written from OkHttp threads and read in addService.
     * Entries are only put or replaced, never removed.
     */
    private final Map<String, CacheEntry> mCache = new ConcurrentHashMap<>();

    /** Posted on EventBus by notifyAll. */
    public static class CmdEvent {
        public final int cmd;
        public final Object data;

        public CmdEvent(int cmd, Object data) {
            this.cmd = cmd;
            this.data = data;
        }
    }

    /**
     * One cached answer: the time it was stored in milliseconds, its headers and its parsed
     * result.
     */
    private static class CacheEntry {
        final long time;
        final Map<String, String> headers;
        final Object result;

        CacheEntry(long time, Map<String, String> headers, Object result) {
            this.time = time;
            this.headers = headers;
            this.result = result;
        }
    }

    private XrkService(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        // Timeouts are 15 s to connect and 30 s for each read and each write.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Each call builds a new service with its own client and its own empty cache.
     */
    public static XrkService createInstance(Context context) {
        return new XrkService(context);
    }

    /** Tells every subscriber of CmdEvent that cmd happened, with its data. */
    public void notifyAll(int cmd, Object data) {
        // The event goes to the default EventBus and reaches every subscriber of CmdEvent.
        EventBus.getDefault().post(new CmdEvent(cmd, data));
    }

    public int addService(final HttpRequest request) {
        final int id = mNextId.getAndIncrement();
        final XrkDataListener listener = request.getListener();
        // setId runs on the caller's thread before anything is posted, so the listener knows its
        // id before header, success or fail arrive.
        if (listener != null) listener.setId(id);

        // The same key serves the cache read here and the cache write in onResponse.
        final String key = request.getCacheKey();
        // A refresh skips this read but its answer is still stored below.
        if (request.shouldCache() && !request.isRefresh()) {
            final CacheEntry entry = mCache.get(key);
            // Fresh means younger than the request's cache time: stored at 1,000,000 ms and asked
            // at 1,200,000 ms with a cache time of 300,000 ms gives 200,000 < 300,000, so the
            // cached answer is used.
            if (entry != null && System.currentTimeMillis() - entry.time < request.getCacheTime()) {
                // Posted rather than delivered here, so a cached answer also arrives on the main
                // thread, like an answer from the network.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverSuccess(listener, entry.headers, entry.result);
                    }
                });
                return id;
            }
        }

        final Request okRequest;
        try {
            okRequest = buildRequest(request);
        } catch (IllegalArgumentException e) {
            postFail(listener, new HttpError(HttpError.ERROR_NETWORK, "bad url: " + request.getUrl()));
            return id;
        }
        mClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread for connection, timeout and cancel failures. HTTP error
                // codes arrive in onResponse instead.
                LogUtil.e(TAG, request.getMethod() + " " + request.getUrl() + " failed: " + e);
                // String.valueOf keeps the message non-null: a null message becomes the text null.
                postFail(listener, new HttpError(HttpError.ERROR_NETWORK, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Header names are matched without regard to case, as HTTP defines them.
                final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                // response.header(name) returns the last value, so a header sent several times
                // keeps only one value here.
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                String body;
                try {
                    // The body can be read only once. It is read fully into a string, and the
                    // finally block closes the response even when reading fails.
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // For a non-2xx status, the error carries the status code and the body, or the
                    // status message when the body is empty.
                    postFail(listener, new HttpError(response.code(), body.length() > 0 ? body : response.message()));
                    return;
                }
                final Object result;
                // A HEAD answer has no body, so the header map itself is the result.
                if (request.getMethod() == HttpMethod.HEAD) {
                    result = headers;
                } else if (request.getType() == null || request.getType() == String.class) {
                    result = body;
                } else {
                    result = GsonUtils.fromJson(body, request.getType());
                    // fromJson returns null both for text it cannot parse and for an empty body.
                    // Only non-blank text that gave null counts as a parse failure, so a blank
                    // body succeeds with a null result.
                    if (result == null && body.trim().length() > 0) {
                        postFail(listener, new HttpError(HttpError.ERROR_PARSE, "cannot parse " + request.getType().getSimpleName()));
                        return;
                    }
                }
                // Stored for caching requests and for refreshes, so a refresh renews the entry
                // that later non-refresh calls read. Failures never reach this line, because they
                // return earlier.
                if (request.shouldCache() || request.isRefresh()) {
                    mCache.put(key, new CacheEntry(System.currentTimeMillis(), headers, result));
                }
                // Success goes through the main handler, like failures, with headers delivered
                // before the result.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverSuccess(listener, headers, result);
                    }
                });
            }
        });
        // Returned right after enqueueing; the answer arrives later through the listener.
        return id;
    }

    /**
     * Picks the body in this order. A BodyRequest whose method is not GET or HEAD sends its JSON
     * text. Other POST and PUT requests send params as a form. Every other case (GET, HEAD,
     * DELETE, or a BodyRequest with GET or HEAD) puts params in the query string and sends no
     * body.
     */
    private Request buildRequest(HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            // Headers with a null name or value are skipped, and header() replaces an earlier
            // header of the same name.
            if (h.getKey() != null && h.getValue() != null) builder.header(h.getKey(), h.getValue());
        }
        HttpMethod method = request.getMethod();
        if (request instanceof BodyRequest && method != HttpMethod.GET && method != HttpMethod.HEAD) {
            builder.url(request.getUrl());
            RequestBody body = RequestBody.create(JSON, ((BodyRequest) request).getBody());
            builder.method(method.name(), body);
        } else if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            builder.url(request.getUrl());
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : request.getParams().entrySet()) {
                // Params with null values are left out, here and in the query string below.
                if (p.getValue() != null) form.add(p.getKey(), p.getValue());
            }
            builder.method(method.name(), form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, which addService
            // catches.
            HttpUrl.Builder url = HttpUrl.get(request.getUrl()).newBuilder();
            for (Map.Entry<String, String> p : request.getParams().entrySet()) {
                if (p.getValue() != null) url.addQueryParameter(p.getKey(), p.getValue());
            }
            builder.url(url.build());
            // GET, HEAD and DELETE go out without a body.
            builder.method(method.name(), null);
        }
        // The request is built once only to read its final URL, which is passed to
        // ServerConfig.url. The string it returns becomes the URL of the request that is actually
        // sent.
        return builder.url(ServerConfig.url(builder.build().url().toString())).build();
    }

    /**
     * With a null listener the answer is dropped. Otherwise header is called before success.
     */
    private void deliverSuccess(XrkDataListener listener, Map<String, String> headers, Object result) {
        if (listener == null) return;
        listener.header(headers);
        listener.success(result);
    }

    /**
     * With no listener the error is dropped; otherwise fail runs on the main thread.
     */
    private void postFail(final XrkDataListener listener, final HttpError error) {
        if (listener == null) return;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.fail(error);
            }
        });
    }
}
