/*
 * Result callback pair: onSuccess receives the response text, and onFailed receives nothing.
 */
package com.alveza.analytics.listener;

public interface HttpCallBack {
    void onSuccess(String result);

    void onFailed();
}
