/*
 * Adapts MessageRepository to DBInterface: Message objects are turned into MessageEntity rows by
 * DataMapper on the way in and mapped back on the way out. Each database call is wrapped so that a
 * failure prints its stack trace and yields a fallback (-1, null, or an empty or partial list)
 * instead of throwing, so callers must check results to notice failure.
 */
package com.alveza.im.data.repository;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.DB.entity.MessageEntity;
import com.alveza.im.data.DataMapper;
import com.alveza.im.domain.entity.Message;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.repository.MessageRepository;

import java.util.ArrayList;
import java.util.List;

public class MessageRepositoryImp implements MessageRepository {

    private final DBInterface mDB;

    /**
     * Eagerly built instance bound to the shared DBInterface; the public constructor below lets
     * another DBInterface be supplied instead.
     */
    private static final  MessageRepositoryImp instance = new MessageRepositoryImp();

    public static MessageRepositoryImp getInstance() {
        return instance;
    }

    private MessageRepositoryImp() {
        mDB = DBInterface.instance();
    }

    public MessageRepositoryImp(DBInterface mDB) {
        this.mDB = mDB;
    }

    @Override
    public long save(Message msg) {
        try {
            return mDB.insertOrUpdateMessage(DataMapper.from(msg));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the mapping or the insert threw, so -1 marks failure in place of the
        // value from insertOrUpdateMessage.
        return -1L;
    }

    @Override
    public void save(List<Message> msgs) {
        // A null list is ignored; every message is mapped before the single batch write, and
        // mapping happens outside the try, so its exceptions propagate.
        if (msgs != null) {
            List<MessageEntity> entities = new ArrayList<>();
            for (Message msg : msgs) {
                entities.add(DataMapper.from(msg));
            }
            try {
                mDB.insertOrUpdateMessage(entities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Message delete(Message msg) {
        // Only messages with a positive id go to the database; the same instance is returned even
        // if the delete threw, and null means no delete was tried.
        if (msg.id > 0) {
            try {
                mDB.deleteMessage(DataMapper.from(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return msg;
        }
        return null;
    }

    @Override
    public List<Message> getMessages(String channelKey, int offset, int limit) {
        List<Message> list = new ArrayList<>();
        try {
            List<MessageEntity> entities = mDB.getMessages(channelKey, offset, limit);
            // If mapping throws partway, the messages converted so far are still returned.
            for (MessageEntity entity: entities) {
                list.add(DataMapper.from(entity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public List<Message> getMessages(NoticeableType type, String channelKey, int offset, int limit) {
        List<Message> list = new ArrayList<>();
        try {
            // The type filter is sent as DataMapper's code for the NoticeableType.
            List<MessageEntity> entities = mDB.getMessages(DataMapper.getTypeCode(type), channelKey, offset, limit);
            for (MessageEntity entity: entities) {
                list.add(DataMapper.from(entity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
