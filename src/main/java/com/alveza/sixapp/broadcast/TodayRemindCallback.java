/*
 * Turns the daily remind response into one notification. It parses the "remind_list" JSON into a
 * TodayRemind and counts its three lists. When the total is above zero it builds a summary line
 * and hands a simple PushDTO to NotificationDispatcher.
 */
package com.alveza.sixapp.broadcast;

import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.controller.listener.XrkBaseListener;
import com.alveza.sixapp.custom.entity.TodayRemind;
import com.alveza.sixapp.modules.notify.NotificationDispatcher;
import com.alveza.sixapp.modules.notify.notifications.PushDTO;
import com.alveza.sixapp.router.RouterConstants;
import com.alveza.sixapp.util.LogUtil2;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Answer to the daily remind request made by CommonReceiver: when today has birthdays, policies
 * or holidays to remind of, a notification says how many and opens the remind screen.
 */
public class TodayRemindCallback extends XrkBaseListener {
    private final CommonReceiver receiver;

    public TodayRemindCallback(CommonReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void success(Object result) {
        // A null result or any result that is not a String is dropped without a log.
        if (!(result instanceof String)) {
            return;
        }
        TodayRemind remind;
        try {
            // Malformed JSON, in either the outer object or the list, is caught below: it is
            // logged and no notification is shown.
            String list = new JSONObject((String) result).optString("remind_list");
            remind = new Gson().fromJson(list, TodayRemind.class);
        } catch (Exception e) {
            LogUtil2.i(CommonReceiver.TAG, "today remind not readable");
            return;
        }
        if (remind == null) {
            return;
        }
        // A null list counts as zero, so one missing list does not stop the others from being
        // reported.
        int birthdays = remind.getBirthday_customers() == null ? 0 : remind.getBirthday_customers().size();
        int policies = remind.getPolicies() == null ? 0 : remind.getPolicies().size();
        int holidays = remind.getHolidays() == null ? 0 : remind.getHolidays().size();
        // With nothing to remind of, no notification is posted.
        if (birthdays + policies + holidays == 0) {
            return;
        }
        // Example: 2 birthdays, 0 policies and 1 holiday give "今日提醒：2位客户生日 1个节日". The trim below
        // removes the trailing space that a part leaves when a later part is zero.
        StringBuilder alert = new StringBuilder("今日提醒：");
        if (birthdays > 0) {
            alert.append(birthdays).append("位客户生日 ");
        }
        if (policies > 0) {
            alert.append(policies).append("份保单待提醒 ");
        }
        if (holidays > 0) {
            alert.append(holidays).append("个节日");
        }
        PushDTO push = new PushDTO();
        push.type = PushDTO.TYPE_SIMPLE;
        push.title = "每日提醒";
        push.alert = alert.toString().trim();
        // Tapping the notification opens the route built for CRM_INDEX2.
        push.url = RouterConstants.buildUri(RouterConstants.CRM_INDEX2);
        NotificationDispatcher.onReceive(AppContext.getInstance(), push);
    }
}
