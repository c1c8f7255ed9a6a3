// Stand-in for xUtils 2's HttpRequest, which no registry serves: only its HttpMethod, which
// com.lidroid.xutils.HttpUtils sends with.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT, DELETE, HEAD
    }
}
