/*
 * Routes a WebView's GET requests for whitelisted hosts through OkHttp to an IP that QiniuDnsUtil
 * resolves, in place of the hostname. interceptRequest checks the API level, the method and
 * shouldInterceptUrl. fetchResponse then rewrites the URL, carries over the headers, Host and
 * WebView cookies, stores Set-Cookie values back into CookieManager and wraps a successful body. A
 * null result leaves the request to the WebView itself. The enable flag, whitelist and client are
 * static state shared by every caller.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.google.gson.reflect.TypeToken;
import com.alveza.sixapp.managers.ConfigManager;
import com.alveza.base.util.GsonUtils;
import com.alveza.sixapp.util.QiniuDnsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WebViewInterceptRequest {
	private static OkHttpClient httpClient;
	private static boolean interceptEnabled = true;
	private static List<String> whitelist;
	/**
	 * Hosts shaped like four groups of one to three digits are taken as literal IPs and never
	 * intercepted.
	 */
	private static final String ipPattern = "^\\d{1,3}.\\d{1,3}.\\d{1,3}.\\d{1,3}$";

	public static void setInterceptEnabled(boolean enabled) {
		interceptEnabled = enabled;
	}

	/**
	 * An IOException is swallowed and null returned, so the WebView performs the load itself.
	 */
	public static WebResourceResponse interceptRequest(WebResourceRequest request) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& "GET".equals(request.getMethod().toUpperCase())
				&& shouldInterceptUrl(request.getUrl())) {
			try {
				WebResourceResponse res = fetchResponse(request);
				return res;
			} catch (IOException ignore) {
			}
		}

		return null;
	}

	private static boolean shouldInterceptUrl(Uri uri) {
		if (!interceptEnabled) {
			return false;
		}

		if (uri == null || !uri.toString().startsWith("http")) {
			return false;
		}

		if (uri.getHost().matches(ipPattern)) {
			return false;
		}

		// The whitelist is read lazily from the "whitelist" config entry as a JSON string list;
		// while it stays empty, every call retries the load.
		if (whitelist == null || whitelist.size() == 0) {
			String cacheWhitelist = ConfigManager.getInstance().loadConfig("whitelist");
			if (!TextUtils.isEmpty(cacheWhitelist)) {
				whitelist = GsonUtils.fromJson(cacheWhitelist, new TypeToken<List<String>>() {}.getType());
			}
		}

		if (whitelist != null && whitelist.size() > 0) {
			String host = uri.getHost();
			Iterator iterator = whitelist.iterator();
			while (iterator.hasNext()) {
				String url = (String) iterator.next();
				// An entry matches the exact host, or, when it starts with ".", any host ending
				// with it, so ".example.com" matches "img.example.com".
				if (url.equals(host) || url.startsWith(".") && host.endsWith(url)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String replaceHostWithIp(Uri uri) {
		String host = uri.getHost();
		String ip = QiniuDnsUtil.getIpByHost(host);
		// replaceFirst swaps the first occurrence of the host text, which is its place in the URL,
		// for the resolved IP.
		return uri.toString().replaceFirst(host, ip);
	}

    /*
        用解析出的IP重新发起请求，保留原Host头和cookie
     */
	private static WebResourceResponse fetchResponse(WebResourceRequest request) throws IOException {
		if (request == null) {
			return null;
		}

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return null;
		}

		Uri uri = request.getUrl();
		String newUrl = replaceHostWithIp(uri);
		String oldUrlString = uri.toString();
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(oldUrlString);

		Request newRequest = new Request.Builder()
				.url(newUrl)
				.headers(Headers.of(request.getRequestHeaders()))
				.header("Host", uri.getHost())
				.header("Cookie", cookie == null ? "" : cookie)
				.build();
		Response response = getHttpClient().newCall(newRequest).execute();

		Headers headers = response.headers();
		// Cookies are stored against the original URL, so the WebView finds them under the
		// hostname and not the IP.
		List<String> Cookies = headers.values("Set-Cookie");
		for (int i = 0, size = Cookies.size(); i < size; i++) {
			cookieManager.setCookie(oldUrlString, Cookies.get(i));
		}  // 保持cookie

		if (response.isSuccessful()) {
			String mimeType = headers.get("Content-Type");
			String encoding = headers.get("Content-Encoding");

			// "text/html; charset=UTF-8" yields mime "text/html" and encoding "utf-8"; a charset
			// parameter overrides Content-Encoding.
			if (mimeType != null) {
				String[] par = mimeType.split(";");
				if (par.length > 0) {
					mimeType = par[0];
				}
				if (par.length > 1) {
					encoding = par[1].trim().toLowerCase().replace("charset=", "");
				}
			}
			if (mimeType == null) {
				mimeType = "text/html";
			}
			if (encoding == null) {
				encoding = "utf-8";
			}
			// The body stream is left open and handed to the WebView to read.
			InputStream responseData = response.body().byteStream();
			return new WebResourceResponse(mimeType, encoding, responseData);
		}
		// Failed responses are closed here, since no stream is handed on.
		response.close();
		return null;
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	private static OkHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new OkHttpClient();
		}
		return httpClient;
	}

}
