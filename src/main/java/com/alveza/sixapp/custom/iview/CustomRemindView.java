/*
 * Screen contract that adds a reminder-list display to the network view's calls.
 */
package com.alveza.sixapp.custom.iview;

import com.alveza.sixapp.custom.entity.RemindBean;
import com.alveza.sixapp.iview.NetView;

import java.util.List;

public interface CustomRemindView extends NetView {
    void showReminders(List<RemindBean> remindBeanList);
}
