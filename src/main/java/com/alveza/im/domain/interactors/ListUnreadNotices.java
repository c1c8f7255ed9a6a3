/*
 * Runs as a one-shot job: run resolves the user id, requests that user's unread notices through
 * the FetchUnreadNotice API, fills in missing tokens, saves the list in NotificationRepository and
 * then dispatches it, or dispatches an error event and stops at the first step that fails.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchUnreadNotice;
import com.alveza.im.domain.net.dto.UnreadNoticeDTO;
import com.alveza.im.domain.repository.NotificationRepository;

import java.util.List;

/**
 * Fetches the user's unread notices from the server and stores them; the DataEvent carries them
 * (code 512) or tells that there were none (1028) or that the request failed (1280).
 */
public class ListUnreadNotices extends BaseInteractor {
    /**
     * 0 means "use the current account"; with sets it before run.
     */
    private long userId;

    public ListUnreadNotices(ServiceManager serviceManager) {
        super(serviceManager);
    }

    public ListUnreadNotices with(long userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public void run() {
        // The looked-up id is written back into the field, so running this instance again reuses
        // it instead of asking AccountService again.
        if (userId == 0) {
            userId = this.getService(AccountService.class).getCurrentUserID();
        }
        WebAPIProtocol.Res res = this.getService(FetchUnreadNotice.class).with(userId).execute();
        if (res == null || !res.isSuccessful()) {
            dispatch(new DataEvent(1280, "network failed"));
            return;
        }
        UnreadNoticeDTO dto = res.getData(UnreadNoticeDTO.class);
        // A null body, a null list and an empty list all count as nothing found, and nothing is
        // saved.
        if (dto == null || dto.data == null || dto.data.isEmpty()) {
            dispatch(new DataEvent(1028, "data not found"));
            return;
        }
        // Only notices without a token get one, built from the user id and the notice; tokens sent
        // by the server are kept.
        for (Notification notification : dto.data) {
            if (notification.token == null) {
                notification.token = Notification.newToken(userId, notification);
            }
        }
        this.getService(NotificationRepository.class).save(dto.data);
        dispatch(new DataEvent(dto.data));
    }

    public static class DataEvent extends BaseDataEvent<List<Notification>> {

        public DataEvent(List<Notification> data) {
            super(data);
        }

        public DataEvent(int code, String message) {
            super(code, message);
        }
    }
}
