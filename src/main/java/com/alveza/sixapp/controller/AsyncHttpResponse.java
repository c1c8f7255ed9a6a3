package com.alveza.sixapp.controller;

import java.util.HashMap;

/**
 * Callback of the upload client used by BxrControler's multipart posts: onSuccess with the HTTP
 * status, headers and body text, or onException when the request could not be made.
 */
public abstract class AsyncHttpResponse {

    protected abstract void onSuccess(AsyncHttpRequest asyncHttpRequest, int statusCode, HashMap<String, String> headers, String response);

    protected abstract void onException(AsyncHttpRequest asyncHttpRequest, Exception exception);

    /**
     * Called by the client when the request finished.
     */
    public void sendSuccess(AsyncHttpRequest request, int statusCode, HashMap<String, String> headers, String response) {
        onSuccess(request, statusCode, headers, response);
    }

    /**
     * Called by the client when the request failed.
     */
    public void sendException(AsyncHttpRequest request, Exception exception) {
        onException(request, exception);
    }
}
