package com.alveza.sixapp.controller;

import java.util.Map;

/**
 * One multipart request sent by the upload client (method, address and form fields), handed back
 * to its AsyncHttpResponse.
 */
public class AsyncHttpRequest {
    public final String method;
    public final String url;
    public final Map<String, Object> params;

    public AsyncHttpRequest(String method, String url, Map<String, Object> params) {
        this.method = method;
        this.url = url;
        this.params = params;
    }
}
