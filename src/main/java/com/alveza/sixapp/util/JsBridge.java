package com.alveza.sixapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls from a web page to named native handlers, and answers back into the page's JavaScript.
 */
public class JsBridge {
    private static final Gson gson = new Gson();
    private final WebView webView;
    private final Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    public Context getContext() {
        return webView == null ? null : webView.getContext();
    }

    public WebView getWebView() {
        return webView;
    }

    public void registerHandler(String methodName, JsHandler handler) {
        handlers.put(methodName, handler);
    }

    /**
     * Runs the handler named methodName with data. When the handler answers and callback names a
     * page function, that function is called with the answer's JSON. An unknown name does
     * nothing.
     */
    public void invokeHandler(String methodName, String data, String callback) {
        JsHandler handler = handlers.get(methodName);
        if (handler == null) {
            return;
        }
        JsObject result = handler.call(this, data);
        if (result != null && !TextUtils.isEmpty(callback)) {
            sendCallback(callback, result);
        }
    }

    /**
     * Calls the page function key with data as JSON (no argument for null), on the web view's
     * thread.
     */
    public void sendCallback(String key, Object data) {
        if (webView == null || TextUtils.isEmpty(key)) {
            return;
        }
        String arg = data == null ? "" : (data instanceof String ? gson.toJson(data) : JsObject.toJson(data));
        final String script = "javascript:" + key + "(" + arg + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }

    public abstract static class JsHandler {
        public abstract JsObject call(JsBridge bridge, String data);
    }

    /**
     * Data passed between page and app as JSON, field names as they are.
     */
    public abstract static class JsObject {

        /**
         * Null for null or unreadable JSON.
         */
        public static <T> T fromJsonString(String json, Class<T> clazz) {
            if (json == null) {
                return null;
            }
            try {
                return gson.fromJson(json, clazz);
            } catch (Exception e) {
                return null;
            }
        }

        public static String toJson(Object object) {
            return gson.toJson(object);
        }

        public String toJson() {
            return gson.toJson(this);
        }
    }
}
