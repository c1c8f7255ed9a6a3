// Stand-in for xUtils 2's DbUtils (the local store behind @Table tables, @Column columns and
// Selector queries), which no registry serves. It keeps what is put in it in an SQLite database:
// create, saveOrUpdate, findFirst.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    /** Opens (or makes) the database of that name in the app's files. */
    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            String table = ensureTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                // Each value goes in as its String.valueOf text in a TEXT column, where xUtils
                // keeps numbers and booleans in typed columns.
                values.put(f.getAnnotation(Column.class).column(), v == null ? null : String.valueOf(v));
            }
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized Object findFirst(Selector selector) throws DbException {
        try {
            Class<?> type = selector.getEntityType();
            String table = ensureTable(type);
            String where = selector.getWhere();
            Cursor c = db.query(table, null, where.isEmpty() ? null : where, selector.getArgs(), null, null, null, "1");
            try {
                if (!c.moveToFirst()) return null;
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getAnnotation(Column.class).column());
                    if (i < 0 || c.isNull(i)) continue;
                    String s = c.getString(i);
                    Class<?> t = f.getType();
                    // Only String, int, long, boolean and double fields and their boxed forms are
                    // read back; a field of any other type keeps what the constructor gave it,
                    // while xUtils also converts types such as float and Date.
                    if (t == String.class) f.set(entity, s);
                    else if (t == int.class || t == Integer.class) f.set(entity, Integer.valueOf(s));
                    else if (t == long.class || t == Long.class) f.set(entity, Long.valueOf(s));
                    else if (t == boolean.class || t == Boolean.class) f.set(entity, Boolean.valueOf(s));
                    else if (t == double.class || t == Double.class) f.set(entity, Double.valueOf(s));
                }
                return entity;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private String ensureTable(Class<?> type) {
        Table t = type.getAnnotation(Table.class);
        String table = t != null ? t.name() : type.getSimpleName();
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
            boolean first = true;
            for (Field f : columns(type)) {
                String name = f.getAnnotation(Column.class).column();
                if (!first) sql.append(", ");
                sql.append('"').append(name).append("\" TEXT");
                if ("id".equals(name) || "_id".equals(name)) sql.append(" PRIMARY KEY");
                first = false;
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }
}
