package com.alveza.sixapp.WebView.WebUtil;

/**
 * Told the url of each page the web view starts loading.
 */
public interface OverrideUrlLoadingListener {
    void onPageUrlChanged(String url);
}
