package com.alveza.im.domain.interactors;

import com.alveza.im.domain.ServiceManager;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.net.WebAPIProtocol;
import com.alveza.im.domain.net.api.FetchUnreadNoticeDetail;
import com.alveza.im.domain.net.dto.UnreadMsgDTO;
import com.alveza.im.domain.net.dto.UnreadMsgOfMPDTO;
import com.alveza.im.domain.repository.MessageRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages unread messages from the server only, 25 per page. Each page is dispatched, added to
 * cached and saved to the repository.
 */
public class ListUnreadMessages extends BaseInteractor implements ListInteractor<Message> {
    private String channel;
    private long noticeableId;
    /**
     * @see com.alveza.im.domain.entity.NoticeableType
     */
    private String noticeableType;
    private int offset = 0;
    private final List<Message> cached;
    private long userId;
    private boolean isLastPage;

    public ListUnreadMessages(ServiceManager serviceManager) {
        super(serviceManager);
        this.cached = new ArrayList<>();
        this.isLastPage = false;
    }

    /**
     * offset counts messages received, not pages. Example: total 30 gives 25 and then 5, offset
     * 30, last page.
     */
    private synchronized void cache(UnreadMsgDTO unreadMsg) {
        if (unreadMsg == null) {
            return;
        }
        List<Message> messages = unreadMsg.list(channel);
        if (messages != null && messages.size() > 0) {
            offset += messages.size();
            cached.addAll(messages);
            // Dispatch happens before the save, so listeners get messages before they are stored.
            dispatch(new DataEvent(messages));

            MessageRepository messageRepository = this.getService(MessageRepository.class);
            messageRepository.save(messages);
            if (offset >= unreadMsg.total) {
                this.isLastPage = true;
            }
        }
    }

    private synchronized void cache(UnreadMsgOfMPDTO unreadMsg) {
        if (unreadMsg == null) {
            return;
        }
        List<Message> messages = unreadMsg.list(channel, String.valueOf(noticeableId));
        if (messages != null && messages.size() > 0) {
            offset += messages.size();
            cached.addAll(messages);
            dispatch(new DataEvent(messages));

            MessageRepository messageRepository = this.getService(MessageRepository.class);
            messageRepository.save(messages);
            if (offset >= unreadMsg.total) {
                this.isLastPage = true;
            }
        }
    }

    private List<Message> fetchFromLocal() {
        return null;
    }

    private void fetchUnreadMessagesOfMP() {
        WebAPIProtocol.Res res = this.getService(FetchUnreadNoticeDetail.class)
                .with(noticeableId, noticeableType, userId, ((int) Math.floor(offset / 25)) + 1, 25)
                .execute();
        if (res != null && res.isSuccessful()) {
            UnreadMsgOfMPDTO unreadMsg = res.getData(UnreadMsgOfMPDTO.class);
            cache(unreadMsg);
        }
    }

    private void fetchUnreadMessagesOfUser() {
        // Same request as the MediaPublicity case; only the response type differs.
        WebAPIProtocol.Res res = this.getService(FetchUnreadNoticeDetail.class)
                .with(noticeableId, noticeableType, userId, ((int) Math.floor(offset / 25)) + 1, 25)
                .execute();
        if (res != null && res.isSuccessful()) {
            UnreadMsgDTO unreadMsg = res.getData(UnreadMsgDTO.class);
            cache(unreadMsg);
        }
    }

    @Override
    public void fetch() {
        if (!isLastPage) {
            execute();
        }
    }

    @Override
    public void fresh() {
        // isLastPage and cached are kept. Once the last page is reached, later fetch() calls do
        // nothing, and refreshed messages are appended to cached again.
        offset = 0;
        execute();
    }

    @Override
    public boolean isLastPage() {
        return isLastPage;
    }

    @Override
    public void run() {
        // Enum.valueOf throws for a null or unknown name. Types other than MediaPublicity and User
        // fetch nothing.
        if (NoticeableType.MediaPublicity.equals(NoticeableType.valueOf(noticeableType))) {
            fetchUnreadMessagesOfMP();
        } else if (NoticeableType.User.equals(NoticeableType.valueOf(noticeableType))) {
            fetchUnreadMessagesOfUser();
        }
    }

    /**
     * noticeableType must be the name of a NoticeableType constant.
     */
    public ListUnreadMessages with(String channel, long noticeableId, String noticeableType, long userId) {
        this.channel = channel;
        this.noticeableId = noticeableId;
        this.noticeableType = noticeableType;
        this.userId = userId;
        return this;
    }

    @Override
    public void insert(Message item) {

    }

    public static class DataEvent extends BaseDataEvent<List<Message>> {

        public DataEvent(int code, String message) {
            super(code, message);
        }

        public DataEvent(List<Message> data) {
            super(data);
        }
    }
}
