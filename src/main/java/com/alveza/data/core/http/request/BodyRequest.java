package com.alveza.data.core.http.request;

import com.alveza.data.core.http.XrkDataListener;
import com.alveza.data.core.http.response.HttpMethod;

import java.util.Map;

/**
 * A request that sends a JSON body: the body's toString() (a JSON object or a JSON string).
 */
public class BodyRequest extends HttpRequest {
    private Object body;

    public BodyRequest(String url, HttpMethod method, Map<String, String> headers, XrkDataListener listener) {
        super(url, method, headers, listener);
        setShouldCache(false);
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public String getBody() {
        return body == null ? "{}" : body.toString();
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey() + " " + getBody();
    }
}
