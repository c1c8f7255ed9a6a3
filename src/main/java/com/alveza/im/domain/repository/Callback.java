/*
 * Receives an async outcome: a value, or an error number and message.
 */
package com.alveza.im.domain.repository;

public interface Callback<T> {
    void onResponse(T t);

    void onError(int errno, String errmsg);
}
