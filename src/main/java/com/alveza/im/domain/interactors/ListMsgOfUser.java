/*
 * Pages through the message history of one channel. Each run asks the server for a page, stores
 * the result in MessageRepository and records the server's total, then reads the same range back
 * from the repository. fresh() restarts at offset 0 and publishes only unseen messages as a
 * FreshDataEvent, while fetch() publishes the next range as a DataEvent. The cached list, offset,
 * totalOfServer and isLastPage are shared between runs, and one of the with() overloads must set
 * the channel and page size before execute.
 */
package com.alveza.im.domain.interactors;

import com.alveza.im.IMClient;
import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchMessages;
import com.alveza.im.domain.net.dto.ListUserMsgDTO;
import com.alveza.im.domain.net.dto.MsgOfUserDTO;
import com.alveza.im.domain.repository.MessageRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListMsgOfUser extends BaseInteractor implements ListInteractor<Message> {
    private final MessageRepository repository;
    private String channel;
    private int offset = 0;
    private int limit;
    /**
     * Stays at Integer.MAX_VALUE until a server page arrives, so isLastPage cannot become true
     * from local data alone.
     */
    private int totalOfServer = Integer.MAX_VALUE;
    private boolean isLastPage = false;
    private boolean isRefresh = false;

    private List<Message> cached = Collections.synchronizedList(new ArrayList<Message>());

    public ListMsgOfUser(ServiceManager manager) {
        super(manager);
        this.repository = manager.getService(MessageRepository.class);
    }

    /**
     * Replaces any equal cached messages with the fetched copies and sets offset to the cache
     * size, e.g. 25 cached plus 25 new gives 50. Unlike insert, it dispatches the page even when
     * all of it was already cached.
     */
    private synchronized boolean append(List<Message> messages) {
        cached.removeAll(messages);
        cached.addAll(messages);
        offset = cached.size();
        if (offset >= totalOfServer) {
            isLastPage = true;
        }
        Collections.sort(messages);
        dispatch(new DataEvent(messages));
        return true;
    }

    private boolean fetchMessageFromLocal(int offset, int limit) {
        // The count is offset % limit + limit: offset 30 with limit 25 reads 30 messages, and
        // offset 0 reads 25.
        List<Message> messages = repository.getMessages(channel, offset, offset % limit + limit);
        if (messages != null && messages.size() > 0) {
            if (isRefresh) {
                return insert(messages);
            } else {
                return append(messages);
            }
        }
        return false;
    }

    // Saves the server page into the repository; the caller then reads it back from local storage.
    private boolean fetchMessageFromServer(int offset, int limit) {
        String uuid = IMClient.getUUID();
        // The server gets the same count and the page offset / limit, so offset 30 with limit 25
        // asks for page 1 with 30 messages.
        WebAPIProtocol.Res res = this.getService(FetchMessages.class)
                .with(uuid, channel, offset % limit + limit, (int) Math.floor(offset / limit))
                .execute();

        if (res != null && res.isSuccessful()) {
            ListUserMsgDTO listDTO = res.getData(ListUserMsgDTO.class);
            if (listDTO != null) {
                List<MsgOfUserDTO> msgsDTO = listDTO.messages;
                if (msgsDTO != null && msgsDTO.size() > 0) {
                    // The total only updates when the page contains messages, so an empty reply
                    // keeps the previous total.
                    totalOfServer = listDTO.total;
                    repository.save(listDTO.list(channel));
                }
            }
        }
        return false;
    }

    /**
     * Runs on fresh(): reads from offset 0 and reports code 1028 in a FreshDataEvent when nothing
     * new can be shown.
     */
    private void fetchUnread() {
        if (fetchMessageFromServer(0, limit)) {

        } else if (fetchMessageFromLocal(0, limit)) {

        } else {
            dispatch(new FreshDataEvent(1028, "data not found"));
        }
        this.isRefresh = false;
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

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void run() {
        if (isRefresh) {
            fetchUnread();
            return;
        }
        if (isLastPage) {

        } else {
            if (fetchMessageFromServer(offset, limit)) {

            } else if (fetchMessageFromLocal(offset, limit)) {

            } else {
                dispatch(new DataEvent(1028, "data not found"));
            }
        }
    }


    public ListMsgOfUser with(String channel, int offset) {
        return with(channel, offset, 25);
    }

    /**
     * limit must be non-zero, since offset % limit and offset / limit both divide by it.
     */
    public ListMsgOfUser with(String channel, int offset, int limit) {
        this.channel = channel;
        this.offset = offset;
        this.limit = limit;
        return this;
    }

    @Override
    public synchronized void insert(Message item) {
        cached.add(item);
    }

    /**
     * Adds only messages not yet cached. If none are new, it dispatches nothing and returns false,
     * which makes fetchUnread report "not found".
     */
    private synchronized boolean insert(List<Message> messages) {
        List<Message> insertedMessages = new ArrayList<>(messages);
        // remove duplicated messages
        insertedMessages.removeAll(cached);
        if (insertedMessages.size() > 0) {
            cached.addAll(insertedMessages);
            offset = cached.size();
            if (offset >= totalOfServer) {
                isLastPage = true;
            }
            Collections.sort(insertedMessages);
            dispatch(new FreshDataEvent(insertedMessages));
            return true;
        }
        return false;
    }

    public ListMsgOfUser with(String channel) {
        return with(channel, 0, 25);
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
