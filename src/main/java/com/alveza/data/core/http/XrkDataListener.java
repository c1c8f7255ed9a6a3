package com.alveza.data.core.http;

import com.alveza.data.core.http.response.HttpError;

import java.util.Map;

/**
 * Callbacks of one request queued on XrkService. setId is called when the request is queued;
 * header, then success, or fail, arrive on the main thread.
 */
public interface XrkDataListener {
    void success(Object obj);

    void header(Map<String, String> headers);

    void fail(HttpError error);

    void setId(int id);
}
