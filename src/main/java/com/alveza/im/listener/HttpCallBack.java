package com.alveza.im.listener;

/**
 * Result of an IM web request: the parsed body, or a failure (transport error or non-2xx status).
 */
public interface HttpCallBack<T> {
    void onSuccess(T result);

    void onFailed();
}
