package com.alveza.sixapp.presenter;

/**
 * A screen's presenter, told about the screen's life: created, started, destroyed.
 */
public interface IXrkPresenter {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onDestroy() {
    }
}
