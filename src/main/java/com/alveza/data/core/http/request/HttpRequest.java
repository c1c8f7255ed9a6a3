package com.alveza.data.core.http.request;

import com.alveza.data.core.http.XrkDataListener;
import com.alveza.data.core.http.response.HttpMethod;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request for XrkService. Params go into the query string for GET, HEAD and DELETE and into a
 * form body otherwise. The response body is parsed with Gson into the type set by setType; with no
 * type the body is handed on as a String.
 */
public class HttpRequest {
    private final String url;
    private final HttpMethod method;
    private final Map<String, String> headers;
    private final XrkDataListener listener;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Class<?> type;
    private boolean shouldCache = true;
    private boolean refresh = false;
    private long cacheTime = 5 * 60 * 1000;

    public HttpRequest(String url, HttpMethod method, Map<String, String> headers, XrkDataListener listener) {
        this.url = url;
        this.method = method;
        // A copy, so that later changes of the caller's header map do not reach a queued request.
        this.headers = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        this.listener = listener;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) this.params.putAll(params);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Class<?> getType() {
        return type;
    }

    /** Whether a fresh enough answer of the same request may be served from the memory cache. */
    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return shouldCache;
    }

    /** A refresh always goes to the network, and its answer replaces the cached one. */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public XrkDataListener getListener() {
        return listener;
    }

    /** Key of the memory cache: method, url and params. */
    public String getCacheKey() {
        return method + " " + url + " " + params;
    }
}
