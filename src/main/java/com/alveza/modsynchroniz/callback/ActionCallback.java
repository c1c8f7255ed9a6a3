package com.alveza.modsynchroniz.callback;

import okhttp3.RequestBody;

/**
 * Events of the captcha dialog: a new puzzle is wanted, an answer is to be checked, or the check
 * passed and token is the verification to send with the request it guards.
 */
public interface ActionCallback {
    /** A new puzzle is wanted; callers without a way to fetch one keep this as is. */
    default void onRefresh() {
    }

    void onCheck(RequestBody body);

    void onResult(String token);
}
