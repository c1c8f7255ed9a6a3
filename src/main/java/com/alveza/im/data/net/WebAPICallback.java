package com.alveza.im.data.net;

import com.alveza.im.domain.net.WebAPIProtocol;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns OkHttp's answer into a WebAPIResponse for the request's callback. A failed call is
 * reported with code 1280 (network failed); the callback runs on OkHttp's worker thread.
 */
public class WebAPICallback implements Callback {
    private final WebAPIProtocol.Callback callback;

    public WebAPICallback(WebAPIProtocol.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onResponse(new WebAPIResponse(1280, "network failed"));
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        WebAPIResponse res = new WebAPIResponse(response.code(), response.message());
        if (response.isSuccessful() && response.body() != null) {
            res.setData(response.body().string());
        }
        response.close();
        if (callback != null) {
            callback.onResponse(res);
        }
    }
}
