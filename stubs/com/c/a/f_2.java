// Stand-in for xUtils' DbUtils (the local store behind com.c.a.b.a.h tables, com.c.a.b.a.b_2
// columns and com.c.a.b.c.g selectors), named in the style of its obfuscated neighbours. It keeps
// what is put in it in an SQLite database: a(entity) = saveOrUpdate, a(selector) = findFirst.
package com.c.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.c.a.b.a.b_2;
import com.c.a.b.a.h;
import com.c.a.b.c.g;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class f_2 {
    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();

    private f_2(SQLiteDatabase db) {
        this.db = db;
    }

    /** create: opens (or makes) the database of that name in the app's files */
    public static f_2 a(Context context, String dbName) {
        return new f_2(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** saveOrUpdate */
    public synchronized void a(Object entity) throws com.c.a.c.b_2 {
        try {
            String table = ensureTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                values.put(f.getAnnotation(b_2.class).a(), v == null ? null : String.valueOf(v));
            }
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new com.c.a.c.b_2(e);
        }
    }

    /** findFirst */
    public synchronized Object a(g selector) throws com.c.a.c.b_2 {
        try {
            Class<?> type = selector.getEntityType();
            String table = ensureTable(type);
            String where = selector.getWhere();
            Cursor c = db.query(table, null, where.isEmpty() ? null : where, selector.getArgs(), null, null, null, "1");
            try {
                if (!c.moveToFirst()) return null;
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getAnnotation(b_2.class).a());
                    if (i < 0 || c.isNull(i)) continue;
                    String s = c.getString(i);
                    Class<?> t = f.getType();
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
            throw new com.c.a.c.b_2(e);
        }
    }

    private String ensureTable(Class<?> type) {
        h t = type.getAnnotation(h.class);
        String table = t != null ? t.a() : type.getSimpleName();
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
            boolean first = true;
            for (Field f : columns(type)) {
                String name = f.getAnnotation(b_2.class).a();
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
                if (f.isAnnotationPresent(b_2.class)) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }
}
