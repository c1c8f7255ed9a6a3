package com.alveza.sixapp.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.alveza.base.util.StringUtils;
import com.alveza.base.util.ToastUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.AppManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.router.impl.RTaskFactory;
import com.alveza.sixapp.ui.activity.WebActivity;
import com.alveza.sixapp.ui.dialog.TipsDialog;
import com.alveza.sixapp.util.WeChatUtils;

import java.io.Serializable;

/**
 * 使用注解的方式实现的路由,不再需要配置Router的数据
 */
public class Router {

    /**
     * Sentinel meaning no result is wanted: openWebPage calls startActivity when the stored code
     * equals it, and startActivityForResult with the code otherwise.
     */
    public static final int DEFAULT_REQUEST_CODE = -9527;

    private final RouterOptions options;
    //是否需要登录
    private boolean needLogin;
    //传递给Activity的Flag标志数组
    private int flags[];

    private Router(Context context, String url, int requestCode) {
        options = new RouterOptions(url, context, requestCode);
    }

    public static Router forUrl(Context context, String url) {
        return forUrlWithRequest(context, url, DEFAULT_REQUEST_CODE);
    }

    /**
     * Looks up the URL's route path in RouterService.ROUTES. A hit becomes an RTaskFactory task
     * run with the options and the Intent flags, which are null if setFlags was never called. A
     * miss shows the unsupported tip instead of falling back to a web page.
     */
    private void dispatchToService() {
        String path = options.getRoutePath();
        Object o = RouterService.ROUTES.get(path);
        if (o != null) {
            //启动,跳转指定页面
            RTaskFactory.create(o, flags).execute(options);
        } else {
            showUnsupportedTip();
        }
    }

    private void openWebPage() {
        Intent intent = new Intent();
        // Without a context the application is used, and Android requires FLAG_ACTIVITY_NEW_TASK
        // to start an activity from a non-Activity context.
        if (options.getContext() == null) {
            options.setContext(XRKApplicationLike.getInstance());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(options.getContext(), WebActivity.class);
        // These puts run after the caller's with* calls, so they overwrite any caller values under
        // the keys type and url.
        options.getQueryParams().putInt("type", 1);
        options.getQueryParams().putString("url", options.getUrl());
        intent.putExtras(options.getQueryParams());
        // A non-default request code casts the context to Activity, so callers that pass a request
        // code must supply an Activity context.
        if (options.getFlags() == DEFAULT_REQUEST_CODE) {
            options.getContext().startActivity(intent);
        } else {
            ((Activity) options.getContext()).startActivityForResult(intent, options.getFlags());
        }
    }

    /**
     * Shows the dialog on the activity AppManager reports as current, and does nothing when there
     * is none or it is finishing.
     */
    public static void showUnsupportedTip() {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //当前不支持的类型
        new TipsDialog.Builder(activity)
                .setType(1)
                .setContentFromRes(R.string.router_not_support)
                .build()
                .show();
    }

    /**
     * 添加额外的参数
     */
    public Router appendBundle(Bundle bundle) {
        this.options.getQueryParams().putAll(bundle);
        return this;
    }

    public static Router forUrlWithRequest(Context context, String url, int requestCode) {
        return new Router(context, url, requestCode);
    }

    /**
     * 页面导航
     */
    public void navigate() {
        if (StringUtils.isEmpty(options.getUrl())) {
            return;
        }

        //需要登录
        if (needLogin && !AccountManager.getInstance().isLoggedIn()) {
            redirectToLogin(options.getContext());
            return;
        }

        //需要登录
        if (!RouterHelper.canOpen(options.getUrl())) {
            // Runs even when setNeedLogin was not called, so any URL that canOpen refuses also
            // goes to login.
            redirectToLogin(options.getContext());
            return;
        }

        if (RouterHelper.isAppScheme(options.getUrl())) {
            //app内部地址
            dispatchToService();
        } else {
            //否则默认打开WebActivity
            openWebPage();
        }
    }

    /**
     * 设置传递的Bundle值
     */
    public Router setBundle(Bundle extras) {
        this.options.setExtras(extras);
        return this;
    }

    /**
     * Chooses LOGIN_WX when the target URL has xrk_limit_type=plan or WeChat is installed, and
     * LOGIN_BY_PHONE otherwise. For example, a plan-limited target on a phone without WeChat still
     * gives me/login, while a null target without WeChat gives me/loginByPhone.
     */
    private static String loginTarget(Context context, String targetUrl) {
        //满足任意一个条件跳转到微信登录页面
        final boolean planLimit = StringUtils.isNotEmpty(targetUrl) && "plan".equals(URLUtil.getParamValue(targetUrl, "xrk_limit_type"));
        final boolean weChatInstalled = WeChatUtils.isWeChatInstalled(context);
        String urlPath = (planLimit || weChatInstalled) ? RouterConstants.LOGIN_WX : RouterConstants.LOGIN_BY_PHONE;
        return urlPath;
    }

    public Router withString(String key, String value) {
        this.options.getQueryParams().putString(key, value);
        return this;
    }

    public Router withSerializable(String key, Serializable value) {
        this.options.getQueryParams().putSerializable(key, value);
        return this;
    }

    public Router withParcelable(String key, Parcelable value) {
        this.options.getQueryParams().putParcelable(key, value);
        return this;
    }

    public Router withBoolean(String key, boolean value) {
        this.options.getQueryParams().putBoolean(key, value);
        return this;
    }

    public Router withInt(String key, int value) {
        this.options.getQueryParams().putInt(key, value);
        return this;
    }

    public Router withDouble(String key, double value) {
        this.options.getQueryParams().putDouble(key, value);
        return this;
    }

    /**
     * Navigates to the login route instead of the requested page. It passes the original URL as
     * target_url, the collected params nested as login_bundle, and the request code as
     * login_result_code; NEW_TASK is set because the context may be the application.
     */
    private void redirectToLogin(Context context) {
        if (context == null) {
            context = XRKApplicationLike.getInstance();
        }
        Router target = Router.forUrl(context, RouterConstants.buildUri(loginTarget(context, options.getUrl())));
        target.withString("target_url", options.getUrl());
        target.withNestedBundle("login_bundle", options.getQueryParams());
        target.withInt("login_result_code", options.getFlags());
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.navigate();
        ToastUtils.toastMessage(context,
                "\u8be5\u529f\u80fd\u9700\u8981\u767b\u5f55\u540e\u624d\u80fd\u67e5\u770b,\u8bf7\u767b\u5f55");
    }

    public Router withLong(String key, long value) {
        options.getQueryParams().putLong(key, value);
        return this;
    }

    /**
     * 传递嵌套的Bundle数据
     */
    public Router withNestedBundle(String nestedKey, Bundle bundle) {
        options.putBundle(nestedKey, bundle);
        return this;
    }

    public Router setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
        return this;
    }

    /**
     * 设置Intent的Flag
     */
    public Router setFlags(int... flags) {
        // Replaces any earlier flags. Only dispatchToService passes them on, and openWebPage
        // ignores them.
        this.flags = flags;
        return this;
    }

    public static void openDefault(Context context) {
        openUrl(context, null);
    }

    public RouterOptions getOptions() {
        return options;
    }

    /**
     * Opens the chosen login route, not the target itself; the target is attached as target_url
     * only when it is non-empty.
     */
    public static void openUrl(Context context, String targetUrl) {
        Router target = Router.forUrl(context, RouterConstants.buildUri(loginTarget(context, targetUrl)));
        if (StringUtils.isNotEmpty(targetUrl)) {
            target.withString("target_url", targetUrl);
        }
        target.navigate();
    }
}
