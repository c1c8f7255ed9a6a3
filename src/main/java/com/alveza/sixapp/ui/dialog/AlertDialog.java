/*
 * Shows a full-screen dialog whose WebView is sized to 6/5 of its own width, with a retry panel
 * shown in its place when the main page fails. updateUrl is the entry point: it appends the user
 * token, calls show() (which on first use runs onCreate and builds the views), then either runs
 * the current page's onView() script or loads the new address through loadUrl. loadUrl and the
 * page client share two flags. loading is set before a load and cleared when the page finishes.
 * loadFailed is set by onLoadError and reset at each load, and it decides whether the finished
 * page or the error panel stays visible. Pages can close the dialog through the clientInterface
 * bridge.
 */
package com.alveza.sixapp.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alveza.base.util.URLUtil;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.R;
import com.alveza.sixapp.WebView.WebUtil.CommonWebViewClient;
import com.alveza.sixapp.ui.widget.WebView.MyWebView;

import java.util.HashMap;
import java.util.Map;

public class AlertDialog extends Dialog implements View.OnClickListener {
	private MyWebView webView;
	/**
	 * Last address handed to loadUrl, token included, but without the width and height parameters;
	 * null until the first load.
	 */
	private String url;
	private View errorView;
	/**
	 * Set by any reported main-page error and cleared when a new load starts; onPageFinished and
	 * updateUrl both read it.
	 */
	private boolean loadFailed = false;
	/**
	 * True from the moment a load is issued until onPageFinished, so the retry button cannot start
	 * a second load on top of a running one.
	 */
	private boolean loading = false;
	
	public AlertDialog(@NonNull Context context) {
		this(context, R.style.dialog_parent_style);
	}
	public AlertDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zdb_ggk);
		initViews();
    }

	private void initViews() {
		Window window = getWindow();
		if (window != null) {
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
		}

		errorView = findViewById(R.id.error);
		//重试
		errorView.findViewById(R.id.do_refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				if (!loading) {
					loadUrl(url);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		findViewById(R.id.rl_close).setOnClickListener(this);
		webView = (MyWebView) findViewById(R.id.wv);
		setupWebView(webView);
	}

	private void loadUrl(String path) {
		// Returns before touching any state when the views are not built yet or the path is empty.
		if (webView == null || TextUtils.isEmpty(path)) return;
		// url holds the path, which already has the token appended. updateUrl compares against this
		// same form to decide whether the page changed.
		url = path;
		// Posting defers the work until the view has been laid out, so getWidth returns the real
		// width instead of 0.
		webView.post(new Runnable() {
			@Override
			public void run() {
				int width = webView.getWidth();
				// Integer division happens before the multiply: a width of 1080 gives 216 * 6 =
				// 1296, and 1083 also gives 1296 because the remainder is dropped.
				int height = width / 5 * 6;
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
				layoutParams.height = height;
				webView.setLayoutParams(layoutParams);
				webView.postInvalidate();

				// The error panel shares the same params object, so it takes exactly the web
				// view's size and position.
				errorView.setLayoutParams(layoutParams);
				errorView.postInvalidate();

				// The measured size goes to the page as width and height query parameters through
				// URLUtil.appendParam.
				Map<String, String> params = new HashMap<>();
				params.put("width", String.valueOf(width));
				params.put("height", String.valueOf(height));

				// Both flags are reset right before the load so that errors from an earlier
				// attempt do not hide the new page.
				loadFailed = false;
				loading = true;
				SensorsDataAutoTrackHelper.loadUrl(webView, URLUtil.appendParam(url, params));
			}
		});
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the dialog window are handed to the web view once it exists.
        if (webView != null) {
            return webView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void show() {
        super.show();
    }

	public void updateUrl(String path) {
		// The token comes from the current user and is part of the address that is compared
		// against url.
		String targetUrl = URLUtil.appendParam(path, "token", AccountManager.getInstance().getUser().token);
		// The view is swapped only when a page was loaded before and the address changed; on the
		// first call url is null, so this is skipped.
		if (webView != null && url != null && !url.equals(targetUrl)) {
			MyWebView newWebView = createWebView(webView.getLayoutParams());
			// Reusing the same id keeps later findViewById lookups and the close button's ABOVE
			// rule pointing at the new view.
			newWebView.setId(R.id.wv);
			RelativeLayout webParent = (RelativeLayout) webView.getParent();
			webParent.removeView(webView);
			webView.destroy();
			// Index 0 makes it the first child, so siblings added later, such as the close button,
			// still draw on top of it.
			webParent.addView(newWebView, 0);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.rl_close).getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, newWebView.getId());
			findViewById(R.id.rl_close).setLayoutParams(layoutParams);

			setupWebView(newWebView);
			webView = newWebView;
		}
		// show() must come before loading: on first use it runs onCreate, which creates webView,
		// and without it loadUrl would return at once on a null view.
		show();

		// For the same address after a successful load, the page is not reloaded; only its
		// onView() script is run again.
		if (webView != null && url != null && !loadFailed && url.equals(targetUrl)) {
			// 同一地址打开
			SensorsDataAutoTrackHelper.loadUrl(webView,"javascript:onView()");
		} else {
			loadUrl(targetUrl);
		}
	}
    
    private void setupWebView(WebView webView) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        //关闭硬件加速
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,  null);
        webView.setWebChromeClient(new DefaultWebChromeClient());
        webView.setWebViewClient(new DefaultWebViewClient(getOwnerActivity()));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //支持内容重新布局
        webView.getSettings().setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webView.getSettings().setJavaScriptEnabled(true); //设置支持javascript脚本
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + CommonWebViewClient.buildUserAgentSuffix(getContext()));
        webView.getSettings().setUseWideViewPort(true);
        // Page scripts reach MinimalJSHandler under the name clientInterface.
        webView.addJavascriptInterface(new MinimalJSHandler(), "clientInterface");
    }
    
    private MyWebView createWebView(ViewGroup.LayoutParams layoutParams) {
        MyWebView webView = new MyWebView(getContext());
        // The new view gets the very params object it was given, so it keeps the old view's size
        // rules.
        webView.setLayoutParams(layoutParams);
        return webView;
    }
    
    @Override
	@SensorsDataInstrumented
    public void onClick(View v) {
        if (webView != null) {
			// The page's onClose() script is asked to run before the dialog goes away.
			SensorsDataAutoTrackHelper.loadUrl(webView, "javascript:onClose()");
        }

        dismiss();
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    
    private class DefaultWebChromeClient extends WebChromeClient {
    }
    
    private class DefaultWebViewClient extends CommonWebViewClient.XRKWebViewClient {
        DefaultWebViewClient(Activity ctx) {
            super(ctx, (com.alveza.sixapp.WebView.WebUtil.PageLiveListener) null);
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
			loading = false;
			if (!loadFailed) {
				hideErrorView();
				showWebView();
				// onView() runs after every successful load, matching the call updateUrl makes
				// when it reopens the same address.
				SensorsDataAutoTrackHelper.loadUrl(view, "javascript:onView()");
			}
            super.onPageFinished(view, url);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When the base client claims the URL, the dialog is dismissed as well.
            boolean isXrk = super.shouldOverrideUrlLoading(view, url);
            if (isXrk) {
                dismiss();
            }
            return isXrk;
        }
        
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// Only the main document counts; failed images or scripts leave the page visible.
			if (request.isForMainFrame()) {
				onLoadError(view);
			}
        }
        
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // 无网络或超时时会触发
            if (request.isForMainFrame()) {
                onLoadError(view);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This older callback marks the load failed without checking the frame.
            onLoadError(view);
        }
    }
    
    private class MinimalJSHandler {
        @JavascriptInterface
        public void close() {
            // Called from page script as clientInterface.close().
            dismiss();
        }
    }

	public void hideWebView() {
		if (webView != null) {
			// INVISIBLE keeps the view's space in the layout, unlike the error panel, which uses
			// GONE.
			webView.setVisibility(View.INVISIBLE);
		}
	}

	public void showWebView() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
	}

	public void showErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.VISIBLE);
		}
	}

	public void hideErrorView() {
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
	}

	public void onLoadError(WebView view) {
		// Setting the flag first stops a later onPageFinished from making the web view visible
		// again.
		loadFailed = true;
		showErrorView();
		hideWebView();
	}
}
