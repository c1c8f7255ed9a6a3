/*
 * Generic SQLite access for one table that has an "_id" key column and a "url" column. The Mapper
 * supplies the table name, access to the id and the conversion between rows and objects. Each call
 * gets the writable database from the helper. A null id marks an unsaved entity: save inserts it
 * and insert writes the new row id back, while update, delete and exists return false for it.
 * Queries return rows in ascending _id order.
 */
package com.alveza.modvideo.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table, keyed by an id and looked up by url. Mapper converts rows and objects.
 */
public class CommonDaoUtils<T> {

    /** Conversion between one table row and its object. */
    public interface Mapper<T> {
        String table();

        Long getId(T entity);

        void setId(T entity, long id);

        ContentValues toValues(T entity);

        T fromCursor(Cursor cursor);
    }

    private final SQLiteOpenHelper helper;
    private final Mapper<T> mapper;

    public CommonDaoUtils(SQLiteOpenHelper helper, Mapper<T> mapper) {
        this.helper = helper;
        this.mapper = mapper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public boolean insert(T entity) {
        if (entity == null) return false;
        long id = db().insert(mapper.table(), null, mapper.toValues(entity));
        // SQLiteDatabase.insert returns -1 on failure; the entity then keeps a null id, so a later
        // save tries to insert it again.
        if (id >= 0) mapper.setId(entity, id);
        return id >= 0;
    }

    public boolean update(T entity) {
        Long id = entity == null ? null : mapper.getId(entity);
        if (id == null) return false;
        // True only when a row with this id changed; an id that is no longer in the table gives
        // false and nothing is inserted.
        return db().update(mapper.table(), mapper.toValues(entity), "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Updates a stored row, inserts an unsaved one. */
    public boolean save(T entity) {
        if (entity == null) return false;
        return mapper.getId(entity) != null ? update(entity) : insert(entity);
    }

    public boolean delete(T entity) {
        Long id = entity == null ? null : mapper.getId(entity);
        if (id == null) return false;
        return db().delete(mapper.table(), "_id=?", new String[]{String.valueOf(id)}) > 0;
    }

    /** Whether the row of this entity (by id) is stored. */
    public boolean exists(T entity) {
        Long id = entity == null ? null : mapper.getId(entity);
        if (id == null) return false;
        Cursor c = db().query(mapper.table(), new String[]{"_id"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public List<T> loadAll() {
        return queryWhere(null, null);
    }

    /** The newest row with this url, or null. */
    public T findByUrl(String url) {
        if (url == null) return null;
        List<T> list = queryWhere("url=?", new String[]{url});
        // Rows come in ascending _id order, so the last one is the most recently inserted row with
        // this url; older duplicates are ignored.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public T query(String url) {
        return findByUrl(url);
    }

    private List<T> queryWhere(String selection, String[] args) {
        List<T> list = new ArrayList<>();
        // A null column list loads every column for fromCursor.
        Cursor c = db().query(mapper.table(), null, selection, args, null, null, "_id ASC");
        // The cursor is closed even when fromCursor throws.
        try {
            while (c.moveToNext()) list.add(mapper.fromCursor(c));
        } finally {
            c.close();
        }
        return list;
    }
}
