/*
 * Pages through the messages of one media-publicity noticeable in batches of 25. Each run may
 * first pull a page of unread notices from the server into MessageRepository, then reads the same
 * offset back from the repository. Messages already held in the cached list are removed, and the
 * new ones are dispatched as a FreshDataEvent after fresh() or as a DataEvent otherwise. The
 * fields offset, isLastPage and hasUnread carry state between runs, and with() must set channel,
 * noticeableId and userId first.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchUnreadNoticeDetail;
import com.alveza.im.domain.net.dto.UnreadMsgOfMPDTO;
import com.alveza.im.domain.repository.MessageRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListMsgOfMP extends BaseInteractor implements ListInteractor<Message> {
    /**
     * Every message handed out so far, used to filter duplicates; access to it is synchronized on
     * the list itself.
     */
    private final ArrayList<Message> cached = new ArrayList<>();
    private final MessageRepository repository;
    private String channel;
    private long noticeableId;
    private long userId;
    private int offset = 0;
    private boolean hasUnread = true;
    private boolean isRefresh = false;
    private boolean isLastPage = false;

    public ListMsgOfMP(ServiceManager manager) {
        super(manager);
        this.repository = manager.getService(MessageRepository.class);
    }

    /**
     * The next offset counts all cached plus newly added messages, e.g. 25 cached and 10 new give
     * 35. If every message is already cached, nothing is dispatched and an empty list comes back.
     */
    private List<Message> cache(List<Message> messages) {
        List<Message> cache = new ArrayList<>(messages);
        synchronized (cached) {
            cache.removeAll(cached);
            if (cache.size() > 0) {
                Collections.sort(cache);
                offset = cached.size() + cache.size();
                cached.addAll(cache);
                if (isRefresh) {
                    dispatch(new FreshDataEvent(cache));
                } else {
                    dispatch(new DataEvent(cache));
                }
            }
            return cache;
        }
    }

    /**
     * A non-empty page is passed to cache and returns true even when it held only duplicates; a
     * null or empty page marks the list as finished.
     */
    private boolean fetchFromLocal(int offset) {
        List<Message> messages = repository.getMessages(NoticeableType.MediaPublicity, String.valueOf(noticeableId), offset, 25);
        if (messages != null && messages.size() > 0) {
            cache(messages);
            isLastPage = false;
            return true;
        } else if (messages == null || messages.size() == 0) {
            isLastPage = true;
        }
        return false;
    }

    // Saves the server page into the repository; the caller then reads it back from local storage.
    private boolean fetchFromServer(int offset) {
        // Once hasUnread turns false, later runs skip the server and read only local storage.
        if (hasUnread()) {
            // The server page number is 1-based: offset 50 gives 50 / 25 + 1 = page 3.
            WebAPIProtocol.Res res = this.getService(FetchUnreadNoticeDetail.class)
                    .with(noticeableId, NoticeableType.MediaPublicity.toString(), userId, ((int) Math.floor(offset / 25)) + 1, 25)
                    .execute();
            if (res != null && res.isSuccessful()) {
                UnreadMsgOfMPDTO msgOfMP = res.getData(UnreadMsgOfMPDTO.class);
                if (msgOfMP != null) {
                    List<Message> messages = msgOfMP.list(channel, String.valueOf(noticeableId));
                    if (messages != null && messages.size() > 0) {
                        // With a total of 40 and an offset of 50, unread fetching stops after this
                        // page is saved.
                        if (offset >= msgOfMP.total) {
                            hasUnread = false;
                        }
                        repository.save(messages);
                    }
                }
            }
        }
        return false;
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

    public boolean hasUnread() {
        return hasUnread;
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void run() {
        // A refresh always restarts at offset 0 and clears the flag afterwards, so the next fetch
        // continues paging normally.
        if (isRefresh) {
            if (fetchFromServer(0) || fetchFromLocal(0)) {

            } else {
                dispatch(new DataEvent(1028, "data not found:" + noticeableId));
            }
            this.isRefresh = false;
        } else if (isLastPage) {

        } else {
            if (fetchFromServer(offset) || fetchFromLocal(offset)) {

            } else {
                dispatch(new DataEvent(1028, "data not found:" + noticeableId));
            }
        }
    }

    public ListMsgOfMP with(String channel, long noticeableId, long userId) {
        this.channel = channel;
        this.noticeableId = noticeableId;
        this.userId = userId;
        return this;
    }

    @Override
    public void insert(Message item) {
        synchronized (cached) {
            cached.add(item);
        }
    }

    public static class DataEvent extends BaseDataEvent<List<Message>> {

        public DataEvent(int code, String message) {
            super(code, message);
        }

        public DataEvent(List<Message> data) {
            super(data);
        }
    }

    public static class FreshDataEvent extends BaseDataEvent<List<Message>> {

        public FreshDataEvent(int code, String message) {
            super(code, message);
        }

        public FreshDataEvent(List<Message> data) {
            super(data);
        }
    }
}
