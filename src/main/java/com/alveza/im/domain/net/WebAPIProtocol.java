package com.alveza.im.domain.net;

import java.lang.reflect.Type;

/**
 * A request built from an annotated API interface: the interface's with(...) fills it, execute
 * sends it.
 */
public interface WebAPIProtocol {

    WebAPIProtocol baseUrl(String baseUrl);

    Res execute();

    void execute(Callback callback);

    /**
     * Marks an interface whose methods describe one request (see the annotations).
     */
    interface API {
    }

    interface Factory {
        <T> T create(Class<T> clazz);

        <T> T create(Class<T> clazz, String host);
    }

    interface Res {
        int getCode();

        String getMessage();

        boolean isSuccessful();

        String getData();

        <T> T getData(Class<T> clazz);

        <T> T getData(Type type);
    }

    interface Callback {
        void onResponse(Res res);
    }
}
