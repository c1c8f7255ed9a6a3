/*
 * Shows a web page full-screen in a dialog-styled activity, with a progress indicator, an error
 * layer with a refresh action, and a close button. setupViews reads the intent extras and picks
 * the layout; initial then wires the views, the JS bridge handler and the WebView clients, and
 * loads the URL. Allowed URLs get account query parameters and app headers. Through JS handlers
 * the page can close the dialog, hide the close button, or claim back and close presses, which
 * onKeyDown and closeWithResult then send back to it. File-chooser and camera/microphone requests
 * from the page go through activity results and runtime permissions, and onDestroy tears the
 * WebView down.
 */
package com.alveza.sixapp.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.umeng.socialize.UMShareAPI;
import com.alveza.base.util.AndroidUtils;
import com.alveza.base.util.LogUtil;
import com.alveza.base.util.MediaPickerCompat;
import com.alveza.base.util.StringUtils;
import com.alveza.base.util.URLUtil;
import com.alveza.framework.helper.annotation.SensorsTrace;
import com.alveza.framework.helper.annotation.SensorsTraceContext;
import com.alveza.framework.helper.annotation.SensorsTraceParam;
import com.alveza.framework.helper.annotation.SensorsTraceView;
import com.alveza.framework.helper.aspects.SensorsTraceHelper;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.JS.JShandler.CloseHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetBackAndCloseButtonStatusHandler;
import com.alveza.sixapp.WebView.JS.JShandler.SetWebDialogCloseStatusHandler;
import com.alveza.sixapp.WebView.JS.XRKJSBridge;
import com.alveza.sixapp.WebView.JS.XRKWebViewJSHandler;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.WebView.WebUtil.PageLiveListener;
import com.alveza.sixapp.WebView.WebUtil.WebUtils;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.router.RouterService;
import com.alveza.sixapp.ui.extend.BaseFrameActivity;
import com.alveza.sixapp.ui.extend.CommonActivity;
import com.alveza.sixapp.ui.widget.MyProgress;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

public class WebDialog extends CommonActivity implements View.OnClickListener, PageLiveListener {
    /**
     * When a caller launches with exactly this request code, closeWithResult sets RESULT_OK before
     * finishing; any other code finishes without setting a result.
     */
    public static final int DEFAULT_REQUEST_CODE = 31415926;
    /**
     * Request code for the runtime permission prompt started by handlePermissionRequest;
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 300;
    /**
     * The dialog_type extra value that selects the calculate layout, with a title view and a
     * horizontal MyProgress; any other value, including null, uses the plain layout with a
     * ProgressBar.
     */
    private static final String CALCULATE_DIALOG_TYPE = "2";
    /**
     * Sent as the anonymous query parameter when the account has an empty sso id; otherwise "0" is
     * sent.
     */
    private static final String ANONYMOUS_FLAG = "1";
    /**
     * Static join point describing setAnalyProperties; it is filled once by ajc$preClinit from the
     * static initializer and used each time setAnalyProperties builds its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private String url;
    private String title;
    private MyWebView webView;
    private XRKWebViewJSHandler jsHandler;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Taken from the launch URL's title query parameter in initial; onReceivedTitle replaces it
     * with the page's title only while it is still null.
     */
    private String pageTitle; // 网页标题，仅对指定对话框类型有效
    private MyProgress horizontalProgress;// 水平进度条
    private String dialogType;
    /**
     * Passed on to analytics as the page type; it does not affect layout or loading.
     */
    private String type;
    /**
     * Set by the error callbacks and by the not-found title check, and cleared only by the refresh
     * action; showErrorLayer does nothing while it is false.
     */
    private boolean loadError;
    private View errorLayer;
    private View refreshView;
    /**
     * Pending callback for the single-URI openFileChooser path, answered under request code 2 and
     * cleared after delivery; filePathCallback below plays the same role for request code 3.
     */
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Keys are the launch URL with parameters removed; an entry holding true means the page asked
     * to handle back and close itself, and an absent key means it did not.
     */
    private final Map<String, Boolean> backAndCloseStates = new HashMap<>();
    private ImageView closeButton;
    /**
     * Read from the web_dialog_request_code extra; stays -1 when the extra is absent, as it is
     * after launch().
     */
    private int requestCode = -1;
    /**
     * Last dim value applied to the window; it starts at 0, so setDimAmount2(0) before any other
     * call changes nothing.
     */
    private float dimAmount;
    /**
     * A WebView permission request held while the runtime permission prompt is showing;
     * onRequestPermissionsResult answers it and clears it.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * False until the first onResume, which lets onResume tell the first showing apart from later
     * returns.
     */
    private boolean resumed;
    /**
     * Built lazily by getRequestHeaders and reused for every load.
     */
    private Map<String, String> requestHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is inflated;
        // the swipe-back layout is switched off once it exists.
        setTheme(R.style.WebDialogTheme);
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);
    }

    /**
     * Must run before initial, which relies on url and dialogType being read here and on the
     * chosen layout being inflated.
     */
    @Override
    protected void setupViews() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            type = intent.getStringExtra("type");
            dialogType = intent.getStringExtra("dialog_type");
            requestCode = intent.getIntExtra("web_dialog_request_code", -1);
        }
        if ("2".equals(dialogType)) {
            setContentView(R.layout.dialog_web_calculate);
        } else {
            setContentView(R.layout.dialog_web);
        }
        // The window is stretched to the full screen in both directions, so the dim and the
        // transparent WebView cover the whole display.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setSwipeEnabled(false);
        setTitleBarEnabled(false);
    }

    @Override
    protected void initial() {
        // With a null or empty URL, the activity closes at once and none of the views or clients
        // below are wired.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Only the calculate layout has the title and horizontal progress views; the other branch
        // leaves titleView and horizontalProgress null, and later code checks for null or for
        // dialogType before touching them.
        if (CALCULATE_DIALOG_TYPE.equals(dialogType)) {
            titleView = (TextView) findViewById(R.id.tv_title);
            horizontalProgress = (MyProgress) findViewById(R.id.progress);// 水平进度条
            horizontalProgress.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            horizontalProgress.setProgressColor(ContextCompat.getColor(this, R.color.orange));
        } else {
            progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        }
        webView = (MyWebView) findViewById(R.id.mWebView);
        errorLayer = findViewById(R.id.mErrorLayer);
        refreshView = findViewById(R.id.tvRefresh);
        closeButton = findViewById(R.id.iv_close);
        // Clearing loadError before reload lets the reload's own callbacks set it again if the
        // page fails a second time.
        refreshView.setOnClickListener(v -> {
            errorLayer.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            loadError = false;
            webView.reload();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        closeButton.setOnClickListener(this);
        jsHandler = new XRKWebViewJSHandler(webView, null);
        // Runs after a native handler has processed a JS call, so the dialog reacts to the result
        // the page sent.
        jsHandler.setCallHandlerListener(new XRKJSBridge.OnCallHandlerListener() {
            @Override public void onAfterCall(XRKJSBridge.NativeHandler handler, XRKJSBridge.JSObject object) {
                // The close handler passes jsAction true, so the dialog finishes even when the
                // page has claimed back and close.
                if (handler instanceof CloseHandler) {
                    closeWithResult(true);
                } else if (handler instanceof SetWebDialogCloseStatusHandler) {
                    SetWebDialogCloseStatusHandler.WebDialogCloseStatus closeStatus = (SetWebDialogCloseStatusHandler.WebDialogCloseStatus) object;
                    if (closeStatus == null) return;
                    // A status of 1 hides the close button; any other value shows it again.
                    boolean status = closeStatus.status == 1;
                    closeButton.setVisibility(status ? View.GONE : View.VISIBLE);
                } else if (handler instanceof SetBackAndCloseButtonStatusHandler) {
                    // State is keyed by the launch URL, not by the page now shown, so
                    // isBackAndCloseEnabled finds the same key wherever the WebView has navigated.
                    if (StringUtils.isNotEmpty(url)) {
                        SetBackAndCloseButtonStatusHandler.BackAndCloseButtonStatus buttonStatus = (SetBackAndCloseButtonStatusHandler.BackAndCloseButtonStatus) object;
                        if (buttonStatus != null) {
                            String key = URLUtil.removeParam(url);
                            // Status 1 stores true; any other status removes the key, which
                            // isBackAndCloseEnabled reads as disabled.
                            boolean canBackAndClose = buttonStatus.status == 1;
                            if (canBackAndClose) {
                                backAndCloseStates.put(key, true);
                            } else {
                                backAndCloseStates.remove(key);
                            }
                        }
                    }
                }
            }
        });
        // Clients must be installed before loadUrl so the first page's progress, title and errors
        // are seen.
        setupWebView();
        // Dims the window to 0.7 while the first page loads; dimAmount moves from 0 to 0.7 here,
        // and a page start later sets it back to 0.
        setDimAmount2(0.7f);
        pageTitle = URLUtil.getParamValue(url, "title");
        // The id query parameter is sent to analytics as object_id.
        String orgId = URLUtil.getParamValue(url, "id");
        if (CALCULATE_DIALOG_TYPE.equals(dialogType)) {
            if (titleView != null) {
                titleView.setText(pageTitle);
            }
        }
        loadUrl(url);
        // Analytics is recorded only when a title extra was passed; pageTitle goes out as $title
        // and the title extra as position.
        if (StringUtils.isNotEmpty(title)) {
            setAnalyProperties(this, closeButton, pageTitle, title, orgId, type, url, null);
        }
    }

    private void setupWebView() {
        // A transparent background lets the window dim show through until the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // On the calculate layout, the horizontal bar is shown on each update, then reset
                // to 0 and hidden at 100; on the plain layout, the spinner stays visible until
                // progress reaches 100.
                if (CALCULATE_DIALOG_TYPE.equals(dialogType)) {
                    horizontalProgress.setVisibility(View.VISIBLE);
                    horizontalProgress.setProgress(newProgress);
                    if (newProgress == 100) {
                        horizontalProgress.setProgress(0);
                        horizontalProgress.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title equal to either of the two not-found texts marks the load as failed even
                // if no error callback fired.
                if (Arrays.asList("404 Not Found", "找不到网页").contains(title)) {
                    loadError = true;
                }
                // For ordinary titles loadError is false and this returns at once.
                showErrorLayer();
                if (titleView != null) {
                    // The page's title fills the title view only on the calculate layout, only
                    // without an error, and only when the URL gave no title parameter.
                    if (CALCULATE_DIALOG_TYPE.equals(dialogType) && !loadError) {
                        if (pageTitle == null) {
                            pageTitle = title;
                            titleView.setText(pageTitle);
                        }
                    }
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept for onActivityResult under request code 3, where it is answered and
                // cleared.
                WebDialog.this.filePathCallback = filePathCallback;
                boolean allowMultiple = fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
                List<String> acceptTypes = new ArrayList<>();
                if (fileChooserParams != null) {
                    String[] accept = fileChooserParams.getAcceptTypes();
                    if (accept != null) {
                        for (String type : accept) {
                            if (!TextUtils.isEmpty(type)) {
                                acceptTypes.add(type);
                            }
                        }
                    }
                }
                // Image-only needs at least one accept type and every type starting with image/;
                // for example [image/png, image/jpeg] opens the image picker, while [image/png,
                // application/pdf] or an empty list opens the generic content picker.
                boolean imageOnly = !acceptTypes.isEmpty();
                for (String acceptType : acceptTypes) {
                    if (!acceptType.startsWith("image/")) {
                        imageOnly = false;
                        break;
                    }
                }
                if (imageOnly) {
                    // Opens the image picker under request code 3 with a limit of 100 when
                    // multiple files are allowed, otherwise 1; if it cannot open, the callback is
                    // dropped and false tells the WebView this chooser was not handled.
                    boolean opened = MediaPickerCompat.pickImages(WebDialog.this, 3, allowMultiple ? 100 : 1);
                    if (!opened) {
                        WebDialog.this.filePathCallback = null;
                        return false;
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    boolean wildcard = acceptTypes.isEmpty() || (acceptTypes.size() == 1 && "*/*".equals(acceptTypes.get(0)));
                    if (wildcard) {
                        intent.setType("*/*");
                    } else if (acceptTypes.size() != 1) {
                        intent.setType("*/*");
                        boolean mimeTypes = true;
                        for (String acceptType : acceptTypes) {
                            if (!acceptType.contains("/")) {
                                mimeTypes = false;
                                break;
                            }
                        }
                        if (mimeTypes) {
                            intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.toArray(new String[0]));
                        }
                    } else {
                        String acceptType = acceptTypes.get(0);
                        intent.setType(acceptType.contains("/") ? acceptType : "*/*");
                    }
                    if (allowMultiple) {
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    }
                    // Both picker branches return under request code 3, and onActivityResult reads
                    // either result through MediaPickerCompat.readResultUris.
                    startActivityForResult(intent, 3);
                }
                // Returning true commits to calling filePathCallback later, which onActivityResult
                // does even on cancel.
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                uploadMessage = valueCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), 2);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            // Permission requests from the page go through the origin and runtime permission
            // checks in handlePermissionRequest.
            @Override public void onPermissionRequest(PermissionRequest request) {
                handlePermissionRequest(request);
            }
        };
        // Error callbacks count only when they concern the page URL tracked in currentUrl, so a
        // failing subresource does not bring up the error layer.
        webView.setWebViewClient(new CommonWebViewClient.XRKWebViewClient(this, this) {
            // True when the failing URL string equals currentUrl, or, on API 21 and later, when
            // the request's URL does; with both arguments null it is false.
            private boolean matchesCurrentUrl(WebResourceRequest request, String errorFailingUrl) {
                if (errorFailingUrl != null && errorFailingUrl.equals(currentUrl)) {
                    return true;
                }
                if (request != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && currentUrl != null && currentUrl.equals(request.getUrl().toString())) {
                    return true;
                }
                return false;
            }

            // Set on each page start; while it is still null, no error can match.
            private String currentUrl;

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page that failed shows the error layer; any other finish clears the
                // dim.
                if (loadError && matchesCurrentUrl(null, url)) {
                    showErrorLayer();
                } else {
                    setDimAmount2(0);
                }
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
            }

            // The older error callback identifies the failure by URL string only.
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (matchesCurrentUrl(null, failingUrl)) {
                    loadError = true;
                    showErrorLayer();
                }
            }

            // HTTP error statuses for the main page, such as a 404 page body, count as load
            // errors.
            @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (matchesCurrentUrl(request, null)) {
                    loadError = true;
                    showErrorLayer();
                }
            }

            @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (matchesCurrentUrl(request, null)) {
                    loadError = true;
                    showErrorLayer();
                }
            }
        });
        webView.setWebChromeClient(chromeClient);
        // The shared user agent suffix and WebView settings are applied after both clients are
        // installed.
        CommonWebViewClient.buildUserAgentSuffix(this);
        CommonWebViewClient.configureWebView(this, webView);
    }

    /**
     * Requests from an origin outside the allow-list are denied. Audio and video need the matching
     * runtime permission; every other resource is granted as requested. If any permission is
     * missing, nothing is granted yet: the request waits for the user's answer.
     */
    private void handlePermissionRequest(PermissionRequest request) {
        if (request == null) return;
        // A request with no origin, or with an origin that fails WebUtils.isAllowedUrl, is denied
        // without checking any permission.
        if (request.getOrigin() == null || !WebUtils.isAllowedUrl(request.getOrigin().toString())) {
            request.deny();
            return;
        }
        List<String> grantedResources = new ArrayList<>();
        List<String> missingPermissions = new ArrayList<>();
        // For example, resources [audio, other] without RECORD_AUDIO held give granted [other] and
        // missing [RECORD_AUDIO], so the grant waits for the prompt.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    grantedResources.add(resource);
                } else {
                    missingPermissions.add(Manifest.permission.RECORD_AUDIO);
                }
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    grantedResources.add(resource);
                } else {
                    missingPermissions.add(Manifest.permission.CAMERA);
                }
            } else {
                grantedResources.add(resource);
            }
        }
        if (missingPermissions.isEmpty()) {
            request.grant(grantedResources.toArray(new String[0]));
        } else {
            // The request is kept unanswered until onRequestPermissionsResult decides it once the
            // user answers.
            pendingPermissionRequest = request;
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[0]),
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Grants are rebuilt by checking each permission again rather than reading grantResults: audio
     * and video are kept only if their permission is now held, and other resources are always
     * kept.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no request waiting, are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || pendingPermissionRequest == null) return;
        List<String> grantedResources = new ArrayList<>();
        for (String resource : pendingPermissionRequest.getResources()) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                grantedResources.add(resource);
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                grantedResources.add(resource);
            } else if (!PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)
                    && !PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                grantedResources.add(resource);
            }
        }
        // For example, [audio, video] with only CAMERA granted grants [video]; if nothing is left,
        // the request is denied.
        if (grantedResources.isEmpty()) {
            pendingPermissionRequest.deny();
        } else {
            pendingPermissionRequest.grant(grantedResources.toArray(new String[0]));
        }
        // Cleared so that a later result cannot answer the same request twice.
        pendingPermissionRequest = null;
    }

    private Map<String, String> getRequestHeaders() {
        // The app name and version headers are built once, while the token is written again on
        // every call so the current account's token is sent.
        if (requestHeaders == null) {
            requestHeaders = new HashMap<>();
            requestHeaders.put("X-APP-NAME", "six");
            requestHeaders.put("X-APP-VERSION", AndroidUtils.getAppVersionName(this));
        }
        requestHeaders.put("X-APP-TOKEN", AccountManager.getInstance().getAccount().token);
        return requestHeaders;
    }

    private boolean isWebViewAlive() {
        return webView != null && !webView.isDestroyed();
    }

    /**
     * The window call is skipped when the value is unchanged; from 0, setDimAmount2(0.7f) applies
     * and stores 0.7, and a second identical call does nothing.
     */
    private void setDimAmount2(float alpha) {
        if (getWindow() != null && dimAmount != alpha) {
            getWindow().setDimAmount(alpha);
            dimAmount = alpha;
        }
    }

    /**
     * Each page start checks again whether the JS bridge may run for the new URL, and clears the
     * dim.
     */
    @Override public void onPageStarted2(WebView view, String url, Bitmap favicon) {
        boolean isAllow = WebUtils.isAllowedUrl(url);
        jsHandler.setEnabled(isAllow);
        setDimAmount2(0);
    }

    @Override public void onPageFinished2(WebView view, String url) {
    }

    private void loadUrl(String url) {
        LogUtil.d(BaseFrameActivity.TAG, url);
        // The JS bridge is enabled only for allowed URLs, matching the check repeated on every
        // page start.
        boolean isAllow = WebUtils.isAllowedUrl(url);
        jsHandler.setEnabled(isAllow);
        // Disallowed URLs and the short-link prefixes load as given, without account parameters or
        // headers.
        if (!isAllow || (url.startsWith("http://s.shortlink.example")
                || url.startsWith("https://s.shortlink.example"))) {
            if (isWebViewAlive()) {
                // The JS bridge hook receives the same arguments just before each WebView load.
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
            return;
        }
        Account account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("sso_id", account.ssoid);
        // An account with an empty sso id is sent as anonymous "1"; otherwise "0".
        params.put("anonymous", TextUtils.isEmpty(account.ssoid) ? ANONYMOUS_FLAG : "0");
        params.put("anonymous_id", account.uuid);
        params.put("channel_id", "1");
        params.put("xrk_is_share", "0");
        params.put("token", account.token);
        params.put("is_vip", account.isVip);
        // Pass-through keys are copied from the intent only when the extra is present, and may
        // override keys set above.
        for (String key : RouterService.passThroughParams) {
            if (getIntent().hasExtra(key)) {
                params.put(key, getIntent().getStringExtra(key));
            }
        }
        if (isWebViewAlive()) {
            String urlWithParams = URLUtil.appendParam(url, params, true);
            // Headers are fetched at load time, so they carry the token current at this moment.
            Map<String, String> additionalHttpHeaders = getRequestHeaders();
            JSHookAop.loadUrl(webView, urlWithParams, additionalHttpHeaders);
            webView.loadUrl(urlWithParams, additionalHttpHeaders);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK sees every result first; then codes 2 and 3 answer the file callbacks, 14
        // is ignored, and all other codes go to the JS handler.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2: {
                if (uploadMessage == null) return;
                // A cancel or a missing intent delivers null, so the page's chooser is still
                // answered.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            }
            case 3: {
                if (filePathCallback == null) return;
                // A cancel delivers an empty array rather than skipping the callback.
                List<Uri> uris = resultCode == RESULT_OK ? MediaPickerCompat.readResultUris(data) : new ArrayList<>();
                filePathCallback.onReceiveValue(uris.toArray(new Uri[0]));
                filePathCallback = null;
                break;
            }
            case 14: {
                break;
            }
            default: {
                if (jsHandler != null) {
                    jsHandler.onActivityResult2(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override protected void onDestroy() {
        // The WebView is detached, its history cleared, a blank page loaded, its clients and JS
        // interface removed, and then destroyed; an already destroyed WebView is left alone.
        if (isWebViewAlive()) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.clearHistory();
            JSHookAop.loadUrl(webView, "about:blank");
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeJavascriptInterface("clientInterface");
            webView.removeAllViews();
            webView.destroy();
        }
        // The base class is destroyed only after the WebView teardown.
        super.onDestroy();
    }

    @Override protected void onResume() {
        super.onResume();
        // skip the first resume; notify the page on later ones
        if (webView != null && isWebViewAlive() && resumed) {
            XRKWebViewJSHandler.notifyPageShow(webView);
        } else {
            resumed = true;
        }
    }

    private void showErrorLayer() {
        // With no error recorded this does nothing; otherwise the WebView is swapped for the error
        // layer and the dim returns to 0.7.
        if (!loadError) return;
        if (webView != null) {
            errorLayer.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        setDimAmount2(0.7f);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The close button passes jsAction false, so a page that claimed back and close gets the
        // event instead of the dialog closing.
        if (v.getId() == R.id.iv_close) {
            closeWithResult(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void closeWithResult(boolean jsAction) {
        // RESULT_OK is set only for DEFAULT_REQUEST_CODE, before deciding whether the dialog
        // really closes.
        if (requestCode == DEFAULT_REQUEST_CODE) {
            setResult(Activity.RESULT_OK);
        }
        // When the page claimed back and close, JSResult(2) is sent to onBackAndCloseHolder and
        // the dialog stays open; the page can then close it through the close handler, which
        // passes true.
        if (jsAction || !isBackAndCloseEnabled()) {
            finish();
            // Called after finish so the exit transition is replaced with none.
            playExitAnimation();
        } else {
            jsHandler.callHandler("onBackAndCloseHolder",
                    new SetBackAndCloseButtonStatusHandler.JSResult(2));
        }
    }

    @Override protected void playEnterAnimation() {
        // The dialog fades in and the activity below gets no exit animation.
        overridePendingTransition(R.anim.activity_fade_in, 0);
    }

    @Override protected void playExitAnimation() {
        overridePendingTransition(0, 0);
    }

    /**
     * True only when the launch URL's key holds true in backAndCloseStates; an empty URL is always
     * false.
     */
    private boolean isBackAndCloseEnabled() {
        if (!StringUtils.isEmpty(url) && backAndCloseStates != null) {
            String key = URLUtil.removeParam(url);
            Boolean enabled = backAndCloseStates.get(key);
            return enabled != null && enabled;
        }
        return false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with WebView history: a page that claimed back gets JSResult(1), otherwise the
        // WebView goes back one page.
        if (keyCode == KeyEvent.KEYCODE_BACK && isWebViewAlive() && webView.canGoBack()) {
            if (isBackAndCloseEnabled()) {
                jsHandler.callHandler("onBackAndCloseHolder",
                        new SetBackAndCloseButtonStatusHandler.JSResult(1));
            } else {
                webView.goBack();
            }
            return true;
        }
        // Back with no history: a claiming page gets JSResult(2); otherwise the default back
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBackAndCloseEnabled()) {
            jsHandler.callHandler("onBackAndCloseHolder",
                    new SetBackAndCloseButtonStatusHandler.JSResult(2));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用于跳转到{@link WebDialog}页面公共方法(包含{url参数})
     */
    public static void launch(Context context, String url, String title, String type) {
        // No request code extra is set, so requestCode stays -1 and the dialog never sets
        // RESULT_OK.
        Intent intent = new Intent(context, WebDialog.class);
        intent.putExtra("url", url);
        if (type != null) intent.putExtra("type", type);
        if (title != null) intent.putExtra("title", title);
        context.startActivity(intent);
        // The fade-in can be applied only when the context is an activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_fade_in, 0);
        }
    }

    public static void launchForResult(Activity host, String url, String title,
                                       String type, int code) {
        // Nothing starts when the host is null or finishing, or when code is -1.
        if (host != null && !host.isFinishing()) {
            Intent intent = new Intent(host, WebDialog.class);
            intent.putExtra("url", url);
            if (type != null) intent.putExtra("type", type);
            if (title != null) intent.putExtra("title", title);
            if (code != -1) {
                // The code is also stored as an extra so closeWithResult can compare it with
                // DEFAULT_REQUEST_CODE.
                intent.putExtra("web_dialog_request_code", code);
                host.startActivityForResult(intent, code);
                host.overridePendingTransition(R.anim.activity_fade_in, 0);
            }
        }
    }

    private static void ajc$preClinit() {
        // Describes setAnalyProperties by name, declaring type, parameter types and parameter
        // names so the tracking helper can find it and read its annotations.
        Factory factory = new Factory("WebDialog.java", WebDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2",
                        "setAnalyProperties",
                        "com.alveza.sixapp.ui.dialog.WebDialog",
                        "android.content.Context:android.view.View:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:v:title:position:objectId:mPageType:mLinkUrl:abTestType",
                        "",
                        "void"),
                690);
    }

    /**
     * Each argument is mapped by its annotation to an event property, with a fixed event_type
     * value; the call is routed through traceSensorsAround.
     */
    @SensorsTrace(paramsK = "event_type", paramsV = "页面关闭", type = 5)
    private void setAnalyProperties(@SensorsTraceContext Context context, @SensorsTraceView View v, @SensorsTraceParam("$title") String title, @SensorsTraceParam("position") String position, @SensorsTraceParam("object_id") String objectId, @SensorsTraceParam("type") String mPageType, @SensorsTraceParam("$url") String mLinkUrl, @SensorsTraceParam("abtest_type") String abTestType) {
        // The arguments are packed into a JoinPoint that shares the static part built in
        // ajc$preClinit.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{context, v, title, position, objectId, mPageType, mLinkUrl, abTestType});
        traceSensorsAround(this, context, v, title, position, objectId, mPageType, mLinkUrl, abTestType, joinPoint, SensorsTraceHelper.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final Object traceSensorsAround(WebDialog webDialog, Context context, View v, String title, String position, String objectId, String mPageType, String mLinkUrl, String abTestType, JoinPoint joinPoint, SensorsTraceHelper aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // The reflected method comes from the join point's signature, and its SensorsTrace
        // annotation gates the tracking call.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        if (method != null && method.isAnnotationPresent(SensorsTrace.class)) {
            try {
                // Exceptions from tracking are swallowed, so an analytics failure never reaches
                // initial.
                SensorsTraceHelper.trackMethod(aspectOf, method, proceedingJoinPoint.getTarget(), proceedingJoinPoint.getArgs());
            } catch (Exception ignored) {
            }
        }
        // After tracking, the after hook runs with the same arguments; null is returned because
        // the traced method is void.
        traceSensorsAfter(webDialog, context, v, title, position, objectId, mPageType, mLinkUrl, abTestType, proceedingJoinPoint);
        return null;
    }

    /**
     * The after hook does nothing; traceSensorsAround still calls it after every tracking attempt.
     */
    private static final void traceSensorsAfter(WebDialog webDialog, Context context, View v, String title, String position, String objectId, String mPageType, String mLinkUrl, String abTestType, JoinPoint joinPoint) {
    }

    static {
        // Runs once at class load, so ajc$tjp_0 is set before any setAnalyProperties call.
        ajc$preClinit();
    }
}
