/*
 * Callbacks to show a list of reminders, show or hide loading, and report a failed load.
 */
package com.alveza.sixapp.view;

import com.alveza.sixapp.custom.entity.RemindBean;

import java.util.List;

/**
 * The screen of today's reminders.
 */
public interface RemindView {
    void showReminds(List<RemindBean> remindBeans);

    void showLoading();

    void hideLoading();

    void onLoadFailed();
}
