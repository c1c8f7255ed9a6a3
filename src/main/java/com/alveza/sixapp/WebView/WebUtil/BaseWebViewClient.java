/*
 * Base WebViewClient that accepts certain certificate errors for a fixed set of pinned
 * certificates and lets a helper supply local responses to requests. On an eligible SSL error, the
 * server certificate is rebuilt as an X509Certificate and its SHA-256 digest is compared with
 * three stored digests; the load proceeds only on a match, and every other SSL error cancels. It
 * also removes and destroys a WebView whose render process was reclaimed by the system, and gives
 * subclasses a check for error-page titles.
 */
package com.alveza.sixapp.WebView.WebUtil;

import android.annotation.SuppressLint;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alveza.base.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * 请求特殊证书
 */
public class BaseWebViewClient extends WebViewClient {


    // SHA-256 digests of the encoded pinned certificates.
    static final byte[] pinnedCertDigest1 = {
            (byte) 0xbe, 0x04, (byte) 0x9b, 0x06, (byte) 0xbf,
            (byte) 0xf0, 0x6e, 0x62, (byte) 0x1a, (byte) 0xbc, 0x53,
            (byte) 0x90, (byte) 0xd3, 0x65, 0x39, (byte) 0x8e, 0x50,
            0x5b, (byte) 0x9d, (byte) 0x97, 0x73, (byte) 0xed,
            (byte) 0xb7, (byte) 0xd8, (byte) 0xdd, (byte) 0xc9, (byte) 0xe1,
            0x14, 0x65, 0x5c, 0x28, (byte) 0xfd
    };

    /**
     * The order of the three arrays does not matter: isPinnedCertificate accepts a match with any
     * one of them.
     */
    static final byte[] pinnedCertDigest2 = {
            0x0e, 0x0e, (byte) 0xa4, 0x6e, (byte) 0xee, (byte) 0xa7, 0x45, (byte) 0xed, 0x7d, 0x43, 0x56, (byte) 0xb3, (byte) 0xe6, 0x50, (byte) 0xf2, (byte) 0xbd, 0x07, 0x3d, 0x6f,
            0x1e, 0x3b, (byte) 0x87, 0x0e, 0x6a, (byte) 0x8e, (byte) 0xfe, 0x24, (byte) 0xe4, (byte) 0x88, 0x50, 0x6e, 0x53

    };

    static final byte[] pinnedCertDigest3 = {
            (byte) 0x22, (byte) 0xe6, (byte) 0xa8, (byte) 0xeb, (byte) 0x8d, (byte) 0x8d, (byte) 0xbb, (byte) 0xd6, (byte) 0x74, (byte) 0xd5, (byte) 0x6d, (byte) 0x3f, (byte) 0xe9, (byte) 0x03, (byte) 0xc7, (byte) 0xae,
            (byte) 0x97, (byte) 0x37, (byte) 0x9f, (byte) 0xe8, (byte) 0x91, (byte) 0x05, (byte) 0xd0, (byte) 0x2f, (byte) 0x32, (byte) 0x28, (byte) 0xcf, (byte) 0x10, (byte) 0x90, (byte) 0xe8, (byte) 0x86, (byte) 0x25

    };


    /**
     * Determine if a supplied certificate's SHA-256 digest matches one of the
     * pinned certificates.
     */
    private boolean isPinnedCertificate(SslCertificate certificate) {
        // Convert the certificate back to X509Certificate form
        Bundle bundle = SslCertificate.saveState(certificate);
        // The DER bytes come from the certificate's saved-state bundle; when the bundle lacks
        // them, the method returns false.
        byte[] bytes = bundle.getByteArray("x509-certificate");
        try {
            if (bytes != null) {
                CertificateFactory certFactory = CertificateFactory
                        .getInstance("X.509");
                X509Certificate x509Cert = (X509Certificate) certFactory
                        .generateCertificate(new ByteArrayInputStream(bytes));
                // Generate the SHA-256 digest
                MessageDigest algorithm = MessageDigest.getInstance("SHA-256");
                byte[] digest = algorithm.digest(x509Cert
                        .getEncoded());
                // The digest covers the whole encoded certificate, so a renewed certificate with
                // the same key but new dates no longer matches.
                return Arrays.equals(digest, pinnedCertDigest1)
                        || Arrays.equals(digest, pinnedCertDigest3)
                        || Arrays.equals(digest, pinnedCertDigest2);
            }
        } catch (Exception e) {

        }

        // Parse and digest exceptions also end here, so any failure counts as not pinned.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    @SuppressLint("NewApi")
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Only untrusted, not-yet-valid, expired or generally invalid certificates can be rescued
        // by a pin match. getPrimaryError reports the most severe error, so other kinds, such as a
        // hostname mismatch, go straight to cancel.
        if (error.getPrimaryError() == SslError.SSL_UNTRUSTED ||
                error.getPrimaryError() == SslError.SSL_DATE_INVALID ||
                error.getPrimaryError() == SslError.SSL_EXPIRED
                || error.getPrimaryError() == SslError.SSL_INVALID) {
            // 检查是否是需要的特殊证书
            if (isPinnedCertificate(error.getCertificate())) {
                handler.proceed();
                return;
            }
        }
        handler.cancel();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // This callback exists only from Android O, so the check just guards the
        // RenderProcessGoneDetail calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        super.onRenderProcessGone(view, detail);
        // 渲染进程被系统回收（非崩溃）时移除并销毁WebView
        if (detail != null && !detail.didCrash()) {
            if (view != null) {
                ((ViewGroup) view.getParent()).removeView(view);
                view.destroy();
            }
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // WebViewInterceptResponse may supply a local response for the URL. When it returns null
        // or throws IOException, the superclass's default handling is used.
        WebResourceResponse response = null;
        try {
            response = WebViewInterceptResponse.interceptUrl(url);
        } catch (IOException e) {

        }
        if (null == response) {
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = null;
        // Works like the URL overload, but for the request-based callback; request.getUrl() needs
        // Lollipop, so older devices go straight to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                response = WebViewInterceptResponse.interceptUri(request.getUrl());
            } catch (IOException e) {

            }
        }
        if (null == response) {
            response = super.shouldInterceptRequest(view, request);
        }
        return response;
    }


    /**
     * The title must match exactly, so "404 Not Found - site" is not treated as an error page;
     * null and empty titles give false.
     */
    protected boolean isErrorPageTitle(String title) {
        return StringUtils.isNotEmpty(title) && Arrays.asList("404 Not Found", "找不到网页", "502 Bad Gateway").contains(title);
    }
}
