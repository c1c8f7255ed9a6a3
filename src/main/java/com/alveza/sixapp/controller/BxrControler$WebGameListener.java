/*
 * Callback pair whose onFail takes no error; only onSuccess gets data.
 */
package com.alveza.sixapp.controller;

public interface BxrControler$WebGameListener<T>
{
    void onFail();

    void onSuccess(T data);
}
