/*
 * Builds one shared Retrofit client for the app's HTTP services and keeps the common request
 * headers that go with it. create() hands out service proxies from the lazily built Retrofit.
 * Every call passes the header interceptor, which rewrites the URL through ServerConfig and merges
 * headers. Each call then passes the network interceptor, which records route failures and reacts
 * to HTTP 401. The cached header set is replaced as a whole by changeToken, removeToken and
 * updateUserAgent.
 */
package com.alveza.sixapp.data.net;

import android.os.Build;

import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.GsonUtils;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.UniqueIdUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.analy.AnalyManager;
import com.alveza.sixapp.bean.Constants;
import com.alveza.sixapp.bean.GlobalVariable;
import com.alveza.sixapp.config.ServerConfig;
import com.alveza.sixapp.controller.event.UserAuthenticChangeEvent;
import com.alveza.sixapp.domain.Dispatcher;
import com.alveza.sixapp.domain.ServiceManager;
import com.alveza.sixapp.util.AppUtils;
import com.alveza.sixapp.util.SensorAnalyUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RouteException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class API {
    /**
     * Built once under the API.class lock; volatile lets the double-checked null test in
     * getRetrofit see a fully built instance.
     */
    private static volatile Retrofit mRetrofit;

    /**
     * Never changed in place: putHeader and removeHeader build a new Headers object and swap the
     * reference.
     */
    private static volatile Headers mHeaders;

    public static String buildUserAgent() {
        String versionName = AndroidUtils.getAppVersionName(XRKApplicationLike.getInstance());

        String model = Build.MODEL;
        String androidVersion = "Android " + Build.VERSION.RELEASE;
        String manufacturer = "Android " + Build.BRAND;

        String uuid = AnalyManager.getInstance().getDeviceId();
        if (StringUtils.isEmpty(uuid)) {
            uuid = UniqueIdUtil.getAppUUID();
        }

        // The sixth User-Agent field carries GlobalVariable.userToken, or the text NULL when it is
        // empty; the imei field below is always NULL.
        String ipV6 = GlobalVariable.userToken;
        if (StringUtils.isEmpty(ipV6)) {
            ipV6 = "NULL";
        }

        String imei = "NULL";

        // Field order is version, model, "Android <release>", device id, imei, token, "Android
        // <brand>" and the fixed "six", giving XRK(<version>;<model>;Android
        // <release>;<id>;NULL;NULL;Android <brand>;six) when userToken is empty.
        String userAgent = String.format("XRK(%s;%s;%s;%s;%s;%s;%s;%s)", versionName, model, androidVersion, uuid, imei, ipV6, manufacturer, "six");

        return userAgent;
    }

    public static void changeToken(String token) {
        // putHeader removes every existing X-APP-TOKEN entry before adding the new one, so the
        // shared set holds exactly one token header.
        putHeader("X-APP-TOKEN", token);
    }

    public static <T> T create(Class<T> service) {
        return getRetrofit().create(service);
    }

    private static HashMap<String, String> getCommonHeadersMap() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-APP-NAME", "six");
        // The token and User-Agent are read fresh each time this map is built, not taken from the
        // cached mHeaders.
        headers.put("X-APP-TOKEN", AccountManager.getInstance().getAccount().token);
        headers.put("X-API-VERSION", "3.53.0");
        headers.put("X-CLIENT-TYPE", "android");
        headers.put("X-APP-VERSION", AndroidUtils.getAppVersionName(XRKApplicationLike.getInstance()));
        headers.put("X-READER-API-VERSION", "1.0.0");
        headers.put("X-CLIENT-VERSION", AndroidUtils.getSystemVersionName());
        headers.put("X-APP-CHANNEL", AppUtils.getChannel());
        headers.put("User-Agent", buildUserAgent());
        return headers;
    }

    public static Headers getHeaders() {
        return getHeaders(null);
    }

    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            synchronized (API.class) {
                if (mRetrofit == null) {
                    // The header interceptor is an application interceptor and runs once per call,
                    // while the network interceptor runs for each network request OkHttp actually
                    // sends.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .addInterceptor(newRequestHeaderInterceptor())
                            .addNetworkInterceptor(newNetworkInterceptor())
                            .connectTimeout(50, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .build();

                    mRetrofit = new Retrofit.Builder()
                            .baseUrl(Constants.isDebug ? "http://203.0.113.10:8083" : "https://api.agentapp.example")
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                            .addCallAdapterFactory(new APICallAdapterFactory())
                            .build();
                }
            }
        }
        return mRetrofit;
    }

    private static Interceptor newNetworkInterceptor() {
        final Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Response response = null;
                try {
                    // A RouteException is only recorded for analytics, and only while the
                    // application instance exists; response then stays null and the 401 check
                    // below is skipped.
                    response = chain.proceed(chain.request());
                } catch (RouteException e) {
                    // 记录请求超时错误
                    if (XRKApplicationLike.getInstance() != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("message", e.toString());
                        map.put("url", chain.request().toString());
                        AnalyManager.getInstance().trackEventWithDevice(XRKApplicationLike.getInstance(), "err_api_timeout", map);
                    }
                }
                if (response != null && response.code() == 401) {
                    // The token header is dropped before the event is dispatched, so requests made
                    // afterwards without headers of their own go out with no token.
                    API.removeToken();
                    // 通知quit或者前往登陆
                    UserAuthenticChangeEvent ev = new UserAuthenticChangeEvent();
                    ev.type = 1;
                    ServiceManager.fetchService(Dispatcher.class).dispatch(ev);
                }
                return response;
            }
        };
        return interceptor;
    }

    private static Interceptor newRequestHeaderInterceptor() {
        final Interceptor interceptor = new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Response response = null;
                Request request = null;

                try {
                    request = chain.request();
                    // Headers become the shared set when the request has none, or the common map
                    // overlaid with the request's own headers.
                    Request newRequest = request.newBuilder()
                            .url(ServerConfig.url(request.url().toString()))
                            .headers(API.getHeaders(request.headers()))
                            .build();

                    response = chain.proceed(newRequest);
                } catch (Exception e) {
                    // Reporting has its own try, so any failure while building the report is
                    // swallowed and the request still ends in the IOException below.
                    try {
                        // 记录请求dns或者连接服务器失败的url
                        String method = "";
                        String quest = null;
                        String ex = e.getClass().getName();
                        String message = e.getMessage();
                        if (request != null) {
                            quest = request.url().toString();
                            if (request.body() != null) {
                                // The cast expects the FormBody that form-encoded calls produce;
                                // any other body type throws ClassCastException, the inner catch
                                // absorbs it, and nothing is reported.
                                FormBody body = (FormBody) request.body();
                                StringBuilder params = new StringBuilder();
                                for (int i = 0; i < body.size(); i++) {
                                    params.append(body.encodedName(i));
                                    params.append(": ");
                                    // 参数值可能含密码或验证码,不上报
                                    params.append("***");
                                    params.append(";\n");
                                }
                                method = params.toString();
                            }
                        }
                        // Only a request with a known URL is reported; method holds the masked
                        // field list, or stays empty for requests without a body.
                        if (StringUtils.isNotEmpty(quest)) {
                            SensorAnalyUtils.analyRequestException(ex, message, quest, method);
                        }
                    } catch (Exception ee) {

                    }
                }
                if (response == null) {
                    // Any failure caught above ends here as a plain IOException with no message,
                    // so callers never see the original exception type.
                    throw new IOException();
                }
                return response;
            }
        };
        return interceptor;
    }

    private static synchronized Headers putHeader(String name, String value) {
        // Synchronized on API.class, the same lock used when mHeaders is first built, so
        // concurrent putHeader and removeHeader calls do not lose each other's changes.
        mHeaders = getHeaders().newBuilder().removeAll(name).add(name, value).build();
        return mHeaders;
    }

    private static synchronized Headers removeHeader(String name) {
        mHeaders = getHeaders().newBuilder().removeAll(name).build();
        return mHeaders;
    }

    public static void removeToken() {
        removeHeader("X-APP-TOKEN");
    }

    public static void updateUserAgent() {
        putHeader("User-Agent", buildUserAgent());
    }

    private static Headers getHeaders(Headers current) {
        if (mHeaders == null) {
            synchronized (API.class) {
                if (mHeaders == null) {
                    mHeaders = Headers.of(getCommonHeadersMap());
                }
            }
        }

        // When the request already has headers, a new common map is built and the request's values
        // overwrite matching names. mHeaders is not read on this path, so a request carrying
        // X-API-VERSION keeps its own value, takes the other common headers fresh, and ignores
        // changes made through putHeader or removeHeader.
        if (current != null && current.size() > 0) {
            HashMap<String, String> headers = getCommonHeadersMap();
            for (int i = 0; i < current.size(); i++) {
                headers.put(current.name(i), current.value(i));
            }
            return Headers.of(headers);
        }

        return mHeaders;
    }
}
