/*
 * Callback pair: onFail gets the HttpError, and onSuccess gets the typed result.
 */
package com.alveza.sixapp.controller;

import com.alveza.data.core.http.response.HttpError;

public interface BxrControler$CustomListener<T>
{
    void onFail(HttpError e);

    void onSuccess(T data);
}
