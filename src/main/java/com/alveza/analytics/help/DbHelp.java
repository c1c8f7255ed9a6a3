/*
 * Keeps analytics events in one SQLite table and moves them through their upload states. init must
 * run once, with any context, before any other call. db() throws otherwise. Events are inserted at
 * state 0 and read back by state, oldest first. updateEvents moves a whole batch to a new state in
 * one transaction. checkAndDel removes uploaded rows and caps the table size. Every public method
 * is synchronized on the class, so calls from different threads run one at a time.
 */
package com.alveza.analytics.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alveza.analytics.config.Constants;
import com.alveza.analytics.db.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * The event table of the analytics module (SQLite, file xrk_analytics.db).
 */
public class DbHelp {
    private static final String DB_NAME = "xrk_analytics.db";
    private static final String TABLE = "event";
    private static SQLiteOpenHelper sHelper;

    public static synchronized void init(Context context) {
        // A second init does nothing. The application context is kept so the helper does not hold
        // on to an activity.
        if (sHelper != null) return;
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "content TEXT, state INTEGER, create_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static SQLiteDatabase db() {
        if (sHelper == null) throw new IllegalStateException("DbHelp.init must be called first");
        // The database is opened on first use, which creates the table then. Later calls reuse the
        // open database.
        return sHelper.getWritableDatabase();
    }

    /** Inserts a new event (its id is set) or updates the stored one. */
    public static synchronized void insertOrUpdateEvent(Event event) {
        if (event == null) return;
        ContentValues values = new ContentValues();
        values.put("content", event.getEventContent());
        values.put("state", event.getEventState());
        values.put("create_time", event.getCreateTime());
        if (event.getId() == null) {
            // insert returns -1 on failure, and in that case the event keeps a null id.
            long id = db().insert(TABLE, null, values);
            if (id >= 0) event.setId(id);
        } else {
            values.put("_id", event.getId());
            // CONFLICT_REPLACE overwrites the row that has this _id, or inserts it again if it was
            // deleted.
            db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** Events in the given state, oldest first. */
    public static synchronized List<Event> getEvents(int state) {
        List<Event> events = new ArrayList<>();
        Cursor c = db().query(TABLE, new String[]{"_id", "content", "state", "create_time"}, "state=?",
                new String[]{String.valueOf(state)}, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                // The column indexes follow the projection order: _id, content, state,
                // create_time.
                events.add(new Event(c.getLong(0), c.getString(1), c.getInt(2), c.getLong(3)));
            }
        } finally {
            c.close();
        }
        return events;
    }

    /**
     * Sets every event in the list to the state in memory, and sets its row too when it has an id.
     * One transaction means a batch is marked all together or not at all. The list must not be
     * null.
     */
    public static synchronized void updateEvents(List<Event> events, int state) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            for (Event event : events) {
                event.setEventState(state);
                if (event.getId() != null) {
                    db.update(TABLE, values, "_id=?", new String[]{String.valueOf(event.getId())});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes uploaded events, and the oldest rows beyond Constants.MAX_STORE_COUNT. */
    public static synchronized void checkAndDel() {
        SQLiteDatabase db = db();
        db.delete(TABLE, "state=?", new String[]{"2"});
        // Keeps only the MAX_STORE_COUNT rows with the highest _id, whatever their state. For
        // example, with 1200 rows left, the 200 oldest are deleted.
        db.execSQL("DELETE FROM " + TABLE + " WHERE _id NOT IN (SELECT _id FROM " + TABLE
                + " ORDER BY _id DESC LIMIT ?)", new Object[]{Constants.MAX_STORE_COUNT});
    }
}
