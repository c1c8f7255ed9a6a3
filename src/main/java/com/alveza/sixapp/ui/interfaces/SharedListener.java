/*
 * Callback for an operation's start and for its success, cancel or failure outcome.
 */
package com.alveza.sixapp.ui.interfaces;

public interface SharedListener {
    void onStart();

    void onSuccess();

    void onCancel();

    void onFail();
}
