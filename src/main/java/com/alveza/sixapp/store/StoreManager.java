package com.alveza.sixapp.store;

import com.lidroid.xutils.DbUtils;

/**
 * The table store behind NetCache (rows keyed by user id), kept in a database file of its own so
 * its tables stand apart from the greenDAO ones of DatabaseManager.
 */
public class StoreManager {
    private final static String DB_NAME = "xrk_store.db";

    private static StoreManager instance;
    private DbUtils dao;

    private StoreManager() {
    }

    public static synchronized StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    public synchronized DbUtils getDao() {
        if (dao == null) {
            dao = DbUtils.create(DatabaseManager.getContext(), DB_NAME);
        }
        return dao;
    }
}
