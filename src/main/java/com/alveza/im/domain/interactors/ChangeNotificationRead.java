/*
 * Marks a notification, identified by its token, as read. It reports the token to the server,
 * clears the stored notification's badge, and publishes the token in a DataEvent. Callers set the
 * token with with(token) before execute, since run reads that field.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.UpdateNotificationReaded;
import com.alveza.im.domain.net.dto.NotificationTokenDTO;
import com.alveza.im.domain.repository.NotificationRepository;
import com.alveza.im.utils.DateUtil;

import java.util.Date;

public class ChangeNotificationRead extends BaseInteractor {
    private String token;
    private final NotificationRepository repository;

    public ChangeNotificationRead(ServiceManager serviceManager) {
        super(serviceManager);
        this.repository = serviceManager.getService(NotificationRepository.class);
    }

    /**
     * Nothing happens when the repository has no notification for the token. Otherwise the badge
     * becomes 0 and lastNoticeDate moves forward by one millisecond before the entry is saved
     * back, e.g. a parsed time of 1000 ms is saved as 1001 ms.
     */
    private void changeNotificationUnread(String token) {
        Notification notification = this.repository.get(token);
        if (notification != null) {
            long time = DateUtil.getDate(notification.lastNoticeDate).getTime();
            time++;
            Date date = new Date(time);
            notification.badge = 0;
            notification.lastNoticeDate = DateUtil.getDateString(date);
            this.repository.save(notification);
        }
    }

    @Override
    public void run() {
        // The server callback ignores the response, so the local update and the event below follow
        // without checking its result.
        this.getService(UpdateNotificationReaded.class)
                .with(new NotificationTokenDTO(token))
                .execute(new WebAPIProtocol.Callback() {
                    @Override
                    public void onResponse(WebAPIProtocol.Res res) {
                    }
                });
        changeNotificationUnread(token);
        dispatch(new DataEvent(token));
    }

    public ChangeNotificationRead with(String token) {
        this.token = token;
        return this;
    }

    public static class DataEvent extends BaseDataEvent<String> {

        public DataEvent(String data) {
            super(data);
        }

        public DataEvent(int code, String message) {
            super(code, message);
        }

        public DataEvent(int code, String message, String data) {
            super(code, message, data);
        }
    }
}
