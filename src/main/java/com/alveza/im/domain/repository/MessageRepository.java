/*
 * Contract for storing, deleting and paging messages, queried either by a noticeable type and id
 * or by a message category string.
 */
package com.alveza.im.domain.repository;

import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;

import java.util.List;

public interface MessageRepository {

    long save(Message message);

    void save(List<Message> messageList);

    Message delete(Message message);

    List<Message> getMessages(NoticeableType noticeableType, String noticeableId, int page, int pageSize);

    // 对于noticetype为msgCategory的消息，用这个方法查询更直接
    List<Message> getMessages(String msgCategory, int page, int pageSize);
}
