/*
 * Creates the schema on a new database, and upgrades an older one by dropping outdated tables and
 * adding columns, then recreating whatever tables are absent.
 */
package com.alveza.sixapp.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alveza.sixapp.store.dao.WenbaQuestionDao;
import com.alveza.sixapp.store.dao.ZdbProductAllDao;
import com.alveza.sixapp.store.dao.ZdbProductComDao;

public class OpenHelper extends SQLiteOpenHelper {
    /**
     * The version passed to the constructor, which SQLiteOpenHelper also passes to onUpgrade as
     * newVersion.
     */
    int version;
    public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoMaster.createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Older versions fall through to every later step.
        switch (oldVersion) {
            // Only the listed versions enter the chain. Any other old version goes to
            // default and skips every drop.
            case 2:
                ZdbProductAllDao.dropTable(db, true);
            // The true flag adds IF EXISTS, so arriving from case 2 with the product table already
            // dropped does not fail.
            case 3:
                ZdbProductAllDao.dropTable(db, true);
                ZdbProductComDao.dropTable(db, true);
            case 7:
                db.execSQL("DROP TABLE IF EXISTS 'customers_table'");
            case 9://clean the wenba data
                WenbaQuestionDao.dropTable(db, true);
            case 10:
                db.execSQL("DROP TABLE IF EXISTS 'notice_enity'");
            case 11:
                db.execSQL("DROP TABLE IF EXISTS'CUSTOM'");
            case 12:
            case 13://version 13 only needs the new column
                try{
                    // The exception is swallowed so the upgrade still finishes when the column
                    // already exists or the table is missing.
                    db.execSQL("ALTER TABLE MESSAGE ADD COLUMN " + "BTN_TEXT" + " TEXT DEFAULT null");
                }catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // onUpgrade runs only when oldVersion is below this version, so this attempt happens on
        // every upgrade; errors such as a duplicate column are ignored.
        if(oldVersion < version){
            try{
                db.execSQL("ALTER TABLE CUSTOM ADD COLUMN " + "CERTS" + " TEXT DEFAULT null");
            }catch (Exception e){

            }
        }
        // Recreates every table dropped above; tables that survived are kept because
        // createAllTables passes true.
        onCreate(db);
    }
}
