/*
 * Holds the status code, message and raw body text of an HTTP reply, and converts the body from
 * JSON into model objects through ModelConverter.
 */
package com.alveza.im.data.net;

import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.utils.ModelConverter;

import java.lang.reflect.Type;

public class WebAPIResponse implements WebAPIProtocol.Res {
    String data;
    /**
     * Defaults used by the String constructor, which marks the reply successful with message "ok".
     */
    int code = 200;
    String message = "ok";

    public WebAPIResponse(String data) {
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        try {
            // Returns null when the JSON cannot be parsed into clazz, so callers must check for
            // null.
            return ModelConverter.fromJson(data,clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public boolean isSuccessful() {
        // True for any 2xx code: for example, 204 gives true and 304 gives false.
        return code == 200 || code == 201 || (code >= 200 && code < 300);
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public <T> T getData(Type type) {
        try {
            // Takes a java.lang.reflect.Type, so generic targets such as a parameterized list can
            // be parsed.
            return ModelConverter.getInstance().fromJson(data,type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Used by WebAPI.execute(); data stays null unless setData is called, which happens only on
     * success.
     */
    public WebAPIResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getData() {
        return data;
    }
}
