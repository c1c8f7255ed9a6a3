package com.alveza.sixapp.listener;

import com.alveza.sixapp.entity.Custom;

import java.util.List;

/**
 * Reading the address book and importing contacts as customers.
 */
public interface ContactImportListener {
    void onLoadStarted();

    void onContactsLoaded(List<Custom> customs);

    void onEmpty();

    void onLoadFailed();

    void onImportStarted();

    void onImportFinished(List<Custom> imported);
}
