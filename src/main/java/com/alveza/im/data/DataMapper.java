/*
 * Converts domain Message and Notification objects to greenDAO entities and back. Enum fields are
 * stored as int codes from getTypeCode and getContextCode. They are read back by indexing
 * RepositoryProtocol's label arrays and calling valueOf, so each code must match the position of
 * its name in those arrays. Dates move between strings and Date through DateUtil.
 */
package com.alveza.im.data;

import com.alveza.im.data.DB.entity.MessageEntity;
import com.alveza.im.data.DB.entity.NotificationEntity;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.MessageContext;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.repository.RepositoryProtocol;
import com.alveza.im.utils.DateUtil;

public class DataMapper {

    public static MessageEntity from(Message message) {

        MessageEntity en = new MessageEntity();
        // An id of zero becomes null, so insertOrReplace inserts a new row instead of targeting
        // row 0.
        en.setId(message.id == 0 ? null : message.id);
        en.setMuid(message.muid);
        en.setChannel(message.channel);
        en.setMessageId(message.messageId);
        en.setContent(message.content);
        en.setAttachment(message.attachment);
        en.setAttachmentType(message.attachmentType);
        en.setType(getTypeCode(message.type));
        en.setContext(getContextCode(message.context));
        en.setSendTime(DateUtil.getDate(message.sendTime));
        en.setSendId(message.sendId);
        en.setReceiveId(message.receiveId);
        en.setSendStatus(message.sendStatus);

        en.setStatus(message.status);
        en.setBtnText(message.btnText);

        return en;
    }

    public static Message from(MessageEntity en) {

        // A stored type code of 2 becomes TYPE_LABELS[2] passed to valueOf. A code outside the
        // array throws, and so does a label that names no constant.
        Message message = new Message(en.getSendId(), en.getReceiveId(), en.getContent(), DateUtil.getDateString(en.getSendTime())
                , NoticeableType.valueOf(RepositoryProtocol.TYPE_LABELS[en.getType()])
                , en.getMessageId(), MessageContext.valueOf(RepositoryProtocol.CONTEXT_LABELS[en.getContext()])
                , en.getAttachment(), en.getAttachmentType());
        message.id = en.getId();
        message.sendStatus = en.getSendStatus();
        message.status = en.getStatus();
        message.btnText = en.getBtnText();

        return message;
    }

    public static Notification from(NotificationEntity en) {

        if (en == null) return null;

        Notification n = new Notification();

        // A null date or title becomes an empty string, so readers never get null for these two
        // fields.
        n.lastNoticeDate = en.getLastNoticeDate() == null ? "" : DateUtil.getDateString(en.getLastNoticeDate());
        n.title = en.getTitle() == null ? "" : en.getTitle();
        n.token = en.getToken();
        n.badge = en.getBadge();
        // Enum.valueOf throws if the stored text is null or names no constant.
        n.noticeableType = NoticeableType.valueOf(en.getNoticeableType());
        n.noticeableId = en.getNoticeableId();

        n.noticeable = new Notification.Noticeable();
        n.noticeable.avatar = en.getNoticeableAvatar();
        n.noticeable.name = en.getNoticeableName();
        n.noticeable.id = en.getNoticeableId();
        n.noticeable.channel = en.getNoticeableChannel();
        n.noticeable.kind = en.getNoticeableKind();

        return n;
    }

    public static NotificationEntity from(Notification notification) {

        if (notification == null) return null;

        NotificationEntity n = new NotificationEntity();
        n.setTitle(notification.title);
        n.setLastNoticeDate(DateUtil.getDate(notification.lastNoticeDate));
        n.setToken(notification.token);
        n.setBadge(notification.badge);
        n.setNoticeableType(notification.noticeableType.toString());
        n.setNoticeableAvatar(notification.noticeable.avatar);

        // Uses noticeable.id when it is nonzero and otherwise falls back to the top-level
        // noticeableId.
        long id = notification.noticeable.id;
        n.setNoticeableId(id != 0 ? id : notification.noticeableId);

        n.setNoticeableName(notification.noticeable.name);
        n.setNoticeableChannel(notification.noticeable.channel);
        n.setNoticeableKind(notification.noticeable.kind);

        return n;
    }

    /**
     * mp_message is 1, mp_group 2 and mp_template_message 3. Null and any other context map to 0.
     */
    public static int getContextCode(MessageContext context) {
        if (context == null)
            return 0;

        switch (context) {
            case mp_message:
                return 1;
            case mp_group:
                return 2;
            case mp_template_message:
                return 3;
        }

        return 0;
    }

    /**
     * Group is 1 and MediaPublicity is 2. Null and every other type map to 0, which is also what
     * the reverse lookup reads.
     */
    public static int getTypeCode(NoticeableType type) {
        if (type == null)
            return 0;

        switch (type) {
            case Group:
                return 1;
            case MediaPublicity:
                return 2;
        }

        return 0;
    }
}
