/*
 * Pages through the current user's notifications 25 at a time. Each run requests a page from the
 * server, saves it to NotificationRepository and records the server total, then always reads the
 * same range back from the repository. The local result is either appended and sent as a DataEvent
 * or, after fresh(), filtered to unseen entries and sent as a FreshDataEvent. The fields offset,
 * totalOfServer, isLastPage and the cached list carry state between runs.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.AccountService;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchNotifications;
import com.alveza.im.domain.net.dto.NotificationListDTO;
import com.alveza.im.domain.repository.NotificationRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListNotifications extends BaseInteractor implements ListInteractor<Notification> {
    private final NotificationRepository repository;

    private int offset = 0;
    private boolean isLastPage = false;
    /**
     * Stays at Integer.MAX_VALUE until a non-empty server page reports a total, so paging cannot
     * end before that.
     */
    private int totalOfServer = Integer.MAX_VALUE;

    private long userId = 0;

    private boolean isRefresh = false;
    private List<Notification> cached = Collections.synchronizedList(new ArrayList<Notification>());

    public ListNotifications(ServiceManager serviceManager) {
        super(serviceManager);
        this.repository = serviceManager.getService(NotificationRepository.class);
    }

    /**
     * Advances offset only by the entries not yet cached, e.g. 25 fetched with 5 already cached
     * adds 20, then swaps the cached copies for the fetched ones. The whole page is still
     * dispatched, duplicates included; null or empty input dispatches nothing.
     */
    private synchronized boolean append(List<Notification> compositeList) {
        if (compositeList != null && compositeList.size() > 0) {
            List<Notification> duplicateLists = new ArrayList<>(compositeList);
            if (duplicateLists.removeAll(cached)) {
                offset += duplicateLists.size();
                cached.removeAll(compositeList);
            } else {
                offset += compositeList.size();
            }
            cached.addAll(compositeList);
            if (offset >= totalOfServer) {
                isLastPage = true;
            }
            Collections.sort(compositeList);
            dispatch(new DataEvent(compositeList));
            return true;
        }
        return false;
    }

    private List<Notification> fetchNotifications(int offset, int limit) {
        // The page index is offset / limit, so offset 50 with limit 25 requests page 2; the server
        // is asked before local storage is read.
        WebAPIProtocol.Res res = this.getService(FetchNotifications.class).with(getUserId(), offset / limit, limit).execute();
        if (res != null && res.isSuccessful()) {
            NotificationListDTO listDTO = res.getData(NotificationListDTO.class);
            if (listDTO != null && listDTO.getNotifications() != null && listDTO.getNotifications().size() > 0) {
                totalOfServer = listDTO.total;
                repository.save(listDTO.getNotifications());
            }
        }
        return getNotificationsFromLocal(offset, limit);
    }

    @Override
    public void insert(Notification item) {

    }

    /**
     * Turns an empty repository result into null, which append and insert both treat as nothing to
     * show.
     */
    private List<Notification> getNotificationsFromLocal(int offset, int limit) {
        List<Notification> notifications = repository.fetchNotification(offset, limit);
        if (notifications != null && notifications.size() > 0) {
            return notifications;
        }
        return null;
    }

    @Override
    public void fetch() {
        if (!isLastPage) {
            execute();
        }
    }

    @Override
    public void fresh() {
        this.isRefresh = true;
        execute();
    }

    public long getUserId() {
        // A userId of 0 means none was set with with(), so the current account's id is looked up
        // once and kept.
        if (userId == 0) {
            userId = this.getService(AccountService.class).getCurrentUser().id;
        }
        return userId;
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    public synchronized ListNotifications offset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public void run() {
        // At the last page a plain fetch reports code 1028 instead of querying again; a refresh
        // still runs from offset 0.
        if (isLastPage && !isRefresh) {
            dispatch(new DataEvent(1028, "data not found"));
            return;
        }

        List<Notification> messages = fetchNotifications(isRefresh ? 0 : offset, 25);
        if (isRefresh) {
            insert(messages);
            this.isRefresh = false;
        } else {
            append(messages);
        }
    }

    public ListNotifications with(long userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Unlike append, the refresh path leaves cached entries as they are. It only adds and counts
     * notifications not seen before, and dispatches nothing when all of them are already known.
     */
    private synchronized boolean insert(List<Notification> messages) {
        if (messages != null && messages.size() > 0) {
            List<Notification> insertedMessages = new ArrayList<>(messages);
            insertedMessages.removeAll(cached);
            if (insertedMessages.size() > 0) {
                cached.addAll(insertedMessages);
                offset += insertedMessages.size();
                if (offset >= totalOfServer) {
                    isLastPage = true;
                }
                Collections.sort(insertedMessages);
                dispatch(new FreshDataEvent(insertedMessages));
                return true;
            }
        }
        return false;
    }

    public static class DataEvent extends BaseDataEvent<List<Notification>> {
        public DataEvent(List<Notification> data) {
            super(data);
        }

        public DataEvent(int code, String message) {
            super(code, message);
        }
    }

    public static class FreshDataEvent extends BaseDataEvent<List<Notification>> {

        public FreshDataEvent(int code, String message) {
            super(code, message);
        }

        public FreshDataEvent(List<Notification> data) {
            super(data);
        }
    }
}
