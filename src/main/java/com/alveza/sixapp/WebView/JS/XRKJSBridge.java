/*
 * Defines the base of a bridge between a MyWebView page and native code. Subclasses supply
 * callNative, callHandler and onActivityResult2, while the nested NativeHandler, JSObject and
 * OnCallHandlerListener types describe handlers, their JSON results and the hooks around each
 * call. A permission request is parked in static fields by setPermissionRequest. It is then
 * consumed once by dispatchPermissionResult, so only one request can be pending across all
 * bridges.
 */
package com.alveza.sixapp.WebView.JS;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.alveza.base.util.LogUtil;
import com.alveza.sixapp.WebView.IWebToolbar;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.ui.widget.ToggleButton;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public abstract class XRKJSBridge {


    /**
     * May be null, which is why getContext and isWebViewValid check it before use.
     */
    protected MyWebView webView;
    protected IWebToolbar toolbar;

    protected OnCallHandlerListener callHandlerListener;

    /**
     * Also used as the log tag when JSObject logs incoming JSON strings.
     */
    private static final String TAG = "XRKJSBridge";
    /**
     * [请求权限] 记录请求参数
     */
    private static WeakReference<ReqPermissionExtrl> pendingPermissionRequest;
    /**
     * Holds the pending request until its result is dispatched.
     */
    private static ReqPermissionExtrl<Object> pendingPermissionExtrl;

    public void setCallHandlerListener(OnCallHandlerListener handlerListener) {
        this.callHandlerListener = handlerListener;
    }

    public IWebToolbar getToolbar() {
        return toolbar;
    }

    public OnCallHandlerListener getCallHandlerListener() {
        return callHandlerListener;
    }


    public XRKJSBridge(MyWebView webView, IWebToolbar toolbar) {
        this.webView = webView;
        this.toolbar = toolbar;

    }

    public MyWebView getWebView() {
        return webView;
    }

    /**
     * False when there is no web view or it has already been destroyed.
     */
    public boolean isWebViewValid() {
        return webView != null && !webView.isDestroyed();
    }

    public Context getContext() {
        if (webView != null) {
            return webView.getContext();
        }
        // Callers get null here when the bridge has no web view.
        return null;
    }

    public abstract void callNative(String methodName, final String jsData, final String callback);

    public abstract void callHandler(String handler, Object data);


    public abstract void onActivityResult2(int requestCode, int resultCode, Intent data);


    /**
     * A native operation the page can invoke; its name drives equality, and the callback string is
     * stored alongside it.
     */
    public abstract static class NativeHandler {
        private String name;
        private String callback;

        public abstract JSObject call(XRKJSBridge bridge, String data);

        /**
         * The callback argument is ignored by default and the two-argument call does the work;
         * handlers that need the callback override this form.
         */
        public JSObject call(final XRKJSBridge bridge, final String data, final String callback) {
            return call(bridge, data);
        }

        public String getCallback() {
            return callback;
        }

        public String getName() {
            return name;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void onActivityResult(XRKJSBridge jsBridge, int requestCode, int resultCode, Intent data) {
        }

        /**
         * 统一用于 handler处理权限请求 回调
         *
         * @param requestCode  请求码
         * @param permissions  请求权限列表
         * @param grantResults 授权结果
         */
        public void onRequestPermissionsResult(Object data, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        }

        /**
         * With a non-null name, a handler equals a String with the same text or another handler
         * with the same name, e.g. a handler named "share" equals "share"; with a null name it
         * falls back to identity.
         */
        @Override
        public boolean equals(Object o) {
            String name = getName();
            if (name != null) {
                if (o instanceof String) {
                    return name.equals(o);
                }
                if (o instanceof NativeHandler) {
                    return name.equals(((NativeHandler) o).getName());
                }
            }
            return super.equals(o);
        }
    }


    /**
     * 设置Permission请求中
     */
    public static void setPermissionRequest(NativeHandler handler, Object data) {
        // A null handler clears both fields; otherwise a new record replaces any earlier one, so
        // only the latest request receives a result.
        if (handler == null) {
            pendingPermissionRequest = null;
            pendingPermissionExtrl = null;
        } else {
            pendingPermissionExtrl = new ReqPermissionExtrl<>(handler, data);
            // The weak reference still resolves because pendingPermissionExtrl holds the same
            // record strongly until it is cleared.
            pendingPermissionRequest = new WeakReference<>(pendingPermissionExtrl);
        }
    }

    /**
     * Passes the result to the pending handler together with the data saved with it. The slot is
     * then cleared even when nothing was pending, so a repeated dispatch reaches no handler.
     */
    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (pendingPermissionRequest != null) {
            ReqPermissionExtrl extrl = pendingPermissionRequest.get();
            if (extrl != null && extrl.handler != null) {
                extrl.handler.onRequestPermissionsResult(extrl.data, requestCode, permissions, grantResults);
            }
        }
        setPermissionRequest(null, null);
    }

    /**
     * Pairs the handler waiting for a permission result with the data it must get back.
     */
    public static class ReqPermissionExtrl<T> {
        public ReqPermissionExtrl(NativeHandler h, T data) {
            this.handler = h;
            this.data = data;
        }

        public NativeHandler handler;
        public T data;

    }

    public abstract static class JSHandler {
        public abstract void call(String name, Object data);
    }

    public abstract static class JSObject {
        /**
         * Shared by every JSObject and created on first use in getGson.
         */
        private static Gson mGson;
        public boolean isCallbackAsycn;

        /**
         * Logs the raw string and then parses it; any parse failure returns null, so callers must
         * check for null.
         */
        public static <T> T fromJsonString(String str, Class<T> classeOfT) {
            LogUtil.d(TAG, str);
            try {
                return getGson().fromJson(str, classeOfT);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * IDENTITY keeps Java field names as JSON keys, and serializeNulls writes null fields as
         * null instead of leaving them out.
         */
        private static Gson getGson() {
            if (mGson == null) {
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                builder.serializeNulls();
                mGson = builder.create();
            }
            return mGson;
        }

        /**
         * An anonymous subclass is needed because JSObject is abstract; the result carries no
         * fields beyond the flag, which is set to true.
         */
        public static JSObject newCallbackAsycnJSObject() {
            JSObject object = new JSObject() {
            };
            object.isCallbackAsycn = true;
            return object;
        }


        /**
         * Serializes this object, including subclass fields and the public isCallbackAsycn flag.
         */
        public String toJson() {
            return getGson().toJson(this);
        }

        public static String toJson(Object object) {
            return getGson().toJson(object);
        }

        /**
         * Takes a Type for generic targets, such as one from a Gson TypeToken for a List; on
         * failure it returns null like the Class form.
         */
        public static <T> T fromJsonString(String str, Type t) {
            LogUtil.d(TAG, str);
            try {
                return getGson().fromJson(str, t);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Every hook except onAfterCall has a default, so a listener only has to implement
     * onAfterCall.
     */
    public abstract static class OnCallHandlerListener {
        public void onGetCustom(Custom custom) {
        }

        public void onBeforeCall(XRKJSBridge.NativeHandler handler) {
        }

        public abstract void onAfterCall(XRKJSBridge.NativeHandler handler, final JSObject result);

        /**
         * By default it returns the handler's result unchanged; an override can replace what is
         * sent on.
         */
        public JSObject onCall(XRKJSBridge.NativeHandler handler, String name, JSObject jsObject) {
            return jsObject;
        }

        public void onGetZdbToggleButton(ToggleButton toggleButton) {

        }

        public void onZdbToggle() {
        }

        public void onSelectorClick() {
        }
    }


    /**
     * Bundles a bridge with the data and callback strings of one call.
     */
    public static class Action {

        public String data;
        public String callback;
        public XRKJSBridge bridge;

        public Action(XRKJSBridge bridge, String data, String callback) {
            this.bridge = bridge;
            this.data = data;
            this.callback = callback;
        }

    }

}
