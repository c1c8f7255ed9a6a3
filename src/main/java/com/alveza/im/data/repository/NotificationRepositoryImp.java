/*
 * Persists and reads Notification records through the shared DBInterface, fetched afresh on every
 * call, converting with DataMapper in both directions. Unread counts come back as maps keyed by
 * string. Reads give null when the database call fails, while writes print the error and carry on.
 * Both save methods set the delete flag to false on every entity before the insert-or-replace, so
 * a re-saved notification is always stored with that flag cleared.
 */
package com.alveza.im.data.repository;

import com.alveza.im.data.DB.DBInterface;
import com.alveza.im.data.DB.entity.NotificationEntity;
import com.alveza.im.data.DataMapper;
import com.alveza.im.domain.entity.NoticeableType;
import com.alveza.im.domain.entity.Notification;
import com.alveza.im.domain.repository.NotificationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationRepositoryImp implements NotificationRepository {

    private static NotificationRepositoryImp instance = new NotificationRepositoryImp();

    public static NotificationRepositoryImp getInstance() {
        return instance;
    }

    private NotificationRepositoryImp() {

    }

    @Override
    public Map<String, Integer> countUnreadMessageNotifications() {
        // Any exception is dropped silently and becomes null rather than an empty map, so callers
        // must null-check; the same holds for the method below.
        try {
            return DBInterface.instance().countUnreadMessageNotifications();
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public Map<String, Integer> countUnreadNotifications() {
        try {
            return DBInterface.instance().countUnreadNotifications();
        } catch (Exception ignore) {
        }
        return null;
    }

    @Override
    public void delete(String key) {
        try {
            DBInterface.instance().deleteNotificationByToken(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Notification> fetchNotification(int offset, int limit) {
        List<Notification> list = new ArrayList<>();
        try {
            List<NotificationEntity> entities = DBInterface.instance().fetchNotification(offset, limit);
            // A null result from the database yields null, whereas an exception yields the list
            // built so far, which may be empty.
            if (entities == null) return null;
            for (NotificationEntity entity : entities) {
                list.add(DataMapper.from(entity));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public Notification get(String key) {
        try {
            // The key is used as the token for the lookup; null comes back when the lookup or the
            // mapping throws.
            return DataMapper.from(DBInterface.instance().getNotificationByToken(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Notification getByChannel(String key) {
        try {
            return DataMapper.from(DBInterface.instance().getNotificationByChannel(key));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Notification getByNoticeable(long id, NoticeableType type) {
        try {
            // The type goes to the database as its toString form, unlike MessageRepositoryImp,
            // which sends DataMapper.getTypeCode.
            return DataMapper.from(DBInterface.instance().getNotificationByIDAndType(id, type.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void save(Notification notification) {
        try {
            NotificationEntity entity = DataMapper.from(notification);
            entity.setIsDelete(false);
            DBInterface.instance().insertOrReplaceNotification(entity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save(List<Notification> notifications) {
        // Null and empty lists are skipped, so no empty batch reaches the database; mapping runs
        // outside the try and its exceptions are not caught.
        if (notifications != null && notifications.size() > 0) {
            List<NotificationEntity> entities = new ArrayList<>();
            for (Notification notification : notifications) {
                NotificationEntity entity = DataMapper.from(notification);
                entity.setIsDelete(false);
                entities.add(entity);
            }
            try {
                DBInterface.instance().insertOrReplaceNotification(entities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
