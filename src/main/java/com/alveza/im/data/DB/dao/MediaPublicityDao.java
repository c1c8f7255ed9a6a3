package com.alveza.im.data.DB.dao;

import android.database.sqlite.SQLiteDatabase;

/**
 * The "MediaPublicity" table of public accounts. Their messages are kept in the Message table
 * (type 2), so only the table itself is created and dropped here.
 */
public class MediaPublicityDao {

    public static final String TABLENAME = "MediaPublicity";

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MediaPublicity' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT ," + // 1: name
                "'AVATAR' TEXT ," + // 2: avatar
                "'CHANNEL' TEXT );"); // 3: channel
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MediaPublicity'");
    }
}
