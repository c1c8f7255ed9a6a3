/*
 * Shows a web page in an X5 WebView and returns a location the page picks, or hands a destination
 * to a map app for navigation. onCreate styles the views, reads the URL, navigation flag and
 * coordinates from the intent, then runs the location-permission step. Every branch of that step
 * ends in initWebView, which installs the clients and JavaScript bridges and loads the page. The
 * page reports back through the "amap" and "finish" bridges. File uploads go through the system
 * chooser, and the page's callback waits in a field until onActivityResult answers it.
 */
package com.quavenia.ui.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavenia.im.util.log.JXLog;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.R;
import com.quavenia.ui.utils.JXCommonUtils;
import com.quavenia.ui.utils.JXMapUtil;
import com.quavenia.ui.utils.JXPermissionUtil;
import com.quavenia.ui.widget.JxCommonDialog;
import com.quavenia.ui.widget.JxX5webview;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class JxX5WebViewActivity extends Activity implements View.OnClickListener, JXPermissionUtil.OnPermissionCallback {

    /**
     * Set up in initViews. Destroyed by releaseWebView, or by the page through Finish.close.
     */
    private JxX5webview webView;
    private ImageView leftButton;
    private TextView titleView;
    /**
     * Taken from the EXTRA_AMAP_URL extra, defaulting to false. When true, the title reads as
     * navigation and matching links are sent to a map app instead of being loaded.
     */
    private boolean isAmapNavigation;

    /**
     * Replaced by the EXTRA_WEBVIEW_URL extra, so it can be null. Its host decides which page
     * origins get their permission requests granted.
     */
    private String webUrl = "";
    /**
     * These three are null when their extras are absent. Link interception runs only when all
     * three are non-empty.
     */
    private String amapLat = "";
    private String amapLog = "";
    private String amapLabel = "";
    /**
     * Both strings are matched as substrings of each navigated URL. A match in navigation mode
     * diverts to a map app.
     */
    private final String amapUrl = "https://wap.amap.com/?from=m&type=m";
    private final String amapPackageName = "pkgname=com.autonavi.minimap";

    /**
     * Created in readIntentExtras, so checkLocationPermission must run after it.
     */
    private JXPermissionUtil permissionUtil;

    private Handler handler;

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1011;

    /**
     * Kept in a field so the dialog's accept callback can request the same coarse and fine
     * location pair.
     */
    private String[] locationPermissions = null;

    private static final int REQUEST_CODE_FILE_CHOOSER = 1001;
    /**
     * Single-URI and multi-URI upload callbacks. Each stays set until onActivityResult passes it a
     * result, then it is nulled so it is answered once.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    @Override
    public void onGranted(int requestCode) {
        JXLog.info("[JxX5WebViewActivity.onGranted] succeses initWeb" + requestCode);
        initWebView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file-chooser request is handled here. Permission results arrive through
        // onRequestPermissionsResult instead.
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            if (filePathCallback == null && filePathsCallback == null) {
                return;
            }

            // A cancelled pick or missing data gives null, which tells the page nothing was
            // chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // When both callbacks are pending, the multi-URI one is answered and the single-URI
            // one is left set.
            if (filePathsCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The back icon destroys the WebView before finishing. The click is then tracked for any
        // view.
        if (view.getId() == R.id.iv_left) {
            releaseWebView();
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Styling is applied before super.onCreate. initViews must precede readIntentExtras, which
        // writes into titleView.
        JXCommonUtils.initActivityStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jx_activity_x5webview);
        initViews();
        readIntentExtras();

        // TextUtils.isEmpty is true for both null and "", so a missing extra also finishes the
        // activity.
        if (TextUtils.isEmpty(webUrl)) {
            JXLog.info("x5webview url is null ");
            finish();
        }
        initHardwareAccelerate();

        checkLocationPermission();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to permissionUtil, which was given this activity as its callback in
        // requestPermissions.
        if (permissionUtil != null) {
            permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

/********************************others********************************/

    /**
     * 启用硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is the API level as a string. A parse failure lands in the catch
            // and is only logged.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            JXLog.info("JxX5WebViewActivity initHardwareAccelerate error = " + e.toString());
        }
    }

    private void checkLocationPermission() {
        locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // true from checkPermissions requests at once. false first shows the statement dialog.
        boolean isCheckPermission = JXPermissionUtil.checkPermissions(this, locationPermissions);
        JXLog.debug("[JxX5WebViewActivity]initPermission isCheckPermission is " + isCheckPermission);
        // Below API 23 location is granted at install time, so the page loads directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (isCheckPermission) {
                permissionUtil.requestPermissions(this, REQUEST_CODE_LOCATION_PERMISSION, locationPermissions, this);
                // The page loads without waiting for the permission answer.
                initWebView();
            } else {
                JXCommonUtils.showCommonDialog(this,
                        getString(R.string.jx_permission_location_statement),
                        getString(R.string.jx_accept),
                        getString(R.string.jx_reject), new JxCommonDialog.onDialogListener() {
                            @Override
                            public void onOk(View v) {
                                permissionUtil.requestPermissions(JxX5WebViewActivity.this,
                                        REQUEST_CODE_LOCATION_PERMISSION,
                                        locationPermissions, JxX5WebViewActivity.this);
                                initWebView();
                            }

                            @Override
                            public void onCancel(View v) {
                                // Rejecting goes through onDenied, which still loads the page, so
                                // the page opens whichever button is chosen.
                                onDenied(REQUEST_CODE_LOCATION_PERMISSION);
                            }
                        });
            }
        } else {
            initWebView();
        }
    }


/********************************init********************************/

    private void initViews() {
        webView = findViewById(R.id.x5wv);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        leftButton = findViewById(R.id.iv_left);
        leftButton.setOnClickListener(JxX5WebViewActivity.this);
        titleView = findViewById(R.id.tv_actionTitle);

        // -1 means JXUiHelper holds no custom value, so the layout default is kept. The same check
        // applies to each of the three settings.
        if (JXUiHelper.getInstance().getRootBackgroundColor() != -1) {
            findViewById(R.id.rl_root).setBackgroundColor(JXUiHelper.getInstance().getRootBackgroundColor());
        }

        if (JXUiHelper.getInstance().getTitleTextColor() != -1) {
            ((TextView) findViewById(R.id.tv_actionTitle)).setTextColor(JXUiHelper.getInstance().getTitleTextColor());
        }
        if (JXUiHelper.getInstance().getBackIconResource() != -1) {
            ((ImageView) findViewById(R.id.iv_left)).setImageResource(JXUiHelper.getInstance().getBackIconResource());
        }
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                // A grant needs the requesting origin's host to equal webUrl's host exactly. The
                // same host with any scheme or port is granted; any other host, subdomains
                // included, is denied.
                if (TextUtils.equals(Uri.parse(webUrl).getHost(), permissionRequest.getOrigin().getHost())) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                JXLog.info("[JxX5WebViewActivity.shouldOverrideUrlLoading] overrideurl = " + url);
                try {
                    // Non-http schemes return false here. Because "https" also starts with "http",
                    // only the first test decides.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        return false;
                    }
                    // Outside navigation mode, or with any coordinate missing, the WebView loads
                    // the link normally.
                    if (!isAmapNavigation
                            || TextUtils.isEmpty(amapLog)
                            || TextUtils.isEmpty(amapLat)
                            || TextUtils.isEmpty(amapLabel)) {
                        return false;
                    }
                    if (url.contains(amapUrl) || url.contains(amapPackageName)) {
                        // Reloads the starting page so the view does not stay on the map site.
                        JxX5WebViewActivity.this.webView.loadUrl(webUrl);
                        if (JXMapUtil.isAnyMapInstalled(JxX5WebViewActivity.this)) {
                            JXMapUtil.openMapNavi(JxX5WebViewActivity.this,
                                    amapLat,
                                    amapLog,
                                    amapLabel);
                        } else {
                            JXCommonUtils.showToast(JxX5WebViewActivity.this,
                                    getString(R.string.jx_no_mapapp));
                        }
                        return true;
                    }
                } catch (Exception e) {
                    JXLog.error("[JxX5WebViewActivity.shouldOverrideUrlLoading] over ride exception", e);
                    // Any exception during the checks returns true with nothing loaded, so the
                    // navigation is dropped.
                    return true;
                }
                // Reached only in navigation mode for http(s) links that match neither marker.
                // They are loaded explicitly in this same view.
                JxX5WebViewActivity.this.webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public boolean onJsAlert(android.webkit.WebView webView, String url, String message, JsResult jsResult) {
                // The alert is confirmed at once with no dialog, so page script continues without
                // user action.
                jsResult.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // For Android >= 5.0
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored and then answered in onActivityResult. Returning true
                // tells the WebView that callback will be used.
                filePathsCallback = filePathCallback;

                startFileChooser();
                return true;
            }

            // These two overloads have no @Override. They store the single-URI callback, which is
            // answered with data.getData().
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                filePathCallback = valueCallback;
                startFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                filePathCallback = valueCallback;
                startFileChooser();
            }

            @Override
            public void onPermissionRequest(android.webkit.PermissionRequest request) {
                // The check mirrors the X5 client above: exact host match grants all requested
                // resources, otherwise deny.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (TextUtils.equals(Uri.parse(webUrl).getHost(), request.getOrigin().getHost())) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }
        });

        // Page script reaches these objects as window.amap and window.finish.
        webView.addJavascriptInterface(new Amap(), "amap");
        webView.addJavascriptInterface(new Finish(), "finish");
        String weburl = webUrl;
        // The same URL is passed to the analytics hook and then actually loaded.
        JSHookAop.loadUrl(webView, weburl);
        webView.loadUrl(weburl);
    }

    private void startFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type, limited to content that can be opened as a stream, shown through
        // a chooser.
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(
            Intent.createChooser(i,"Select a File to Upload"),
            REQUEST_CODE_FILE_CHOOSER);
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.destroy();
        }

        if (handler != null) {
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void readIntentExtras() {
        permissionUtil = new JXPermissionUtil();
        handler = new Handler();
        webUrl = getIntent().getStringExtra("EXTRA_WEBVIEW_URL");
        isAmapNavigation = getIntent().getBooleanExtra("EXTRA_AMAP_URL", false);
        amapLat = getIntent().getStringExtra("EXTRA_AMAP_LAT");
        amapLog = getIntent().getStringExtra("EXTRA_AMAP_LOG");
        amapLabel = getIntent().getStringExtra("EXTRA_AMAP_LABEL");
        // The title is chosen by mode only, even when the coordinate extras are missing.
        if (isAmapNavigation) {
            titleView.setText(getString(R.string.jx_location_navigation));
        } else {
            titleView.setText(getString(R.string.jx_send_location));
        }
    }


    @Override
    public void onDenied(int requestCode) {
        JXLog.info("[JxX5WebViewActivity.onDenied] fail ");
        // The denial toast appears only for the location request code. The page still loads, so it
        // works without location.
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            JXCommonUtils.showToast(this, getString(R.string.jx_location_permission_denied));
            initWebView();
        }
    }

/********************************JsInterface********************************/

    public class Amap {
        @JavascriptInterface
        public void sendLoaction(String lat, String log, String label) {
            JXLog.debug("[JxX5WebViewActivity.sendLoaction] sendloaction ,lat = " + lat + " , log = " + log + " , label = " + label);
            if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(log) && !TextUtils.isEmpty(label)) {
                Intent intent = new Intent();
                intent.putExtra("lat", lat);
                intent.putExtra("log", log);
                intent.putExtra("label", label);
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }

    public class Finish {
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void close() {
            // The page calls this on its bridge thread; the WebView is touched only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && filePathsCallback != null) {
            Uri[] results = null;

            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                if (clipData != null) {
                    // With ClipData, one URI is collected per item. For example, three picked
                    // files give a three-element array.
                    results = new Uri[clipData.getItemCount()];

                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A data string replaces any ClipData array. If an intent carries both three clip
                // items and a data string, the page gets a single-element array holding the data
                // string's URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }

            filePathsCallback.onReceiveValue(results);
            filePathsCallback = null;
        }
    }
}
