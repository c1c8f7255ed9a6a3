package com.alveza.sixapp.bean;

/**
 * Build-wide switches and keys of the app.
 */
public class Constants {

    /**
     * Release build: the release hosts are used (see config.ServerConfig for pointing them at
     * another server).
     */
    public static final boolean DEBUG = false;
    public static boolean isDebug = DEBUG;

    /**
     * Tinker checks a loaded patch's files only when this is true.
     */
    public static final boolean TINKER_LOAD_VERIFY_FLAG = false;

    public static final String LEANCLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    public static final String LEANCLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
}
