/*
 * Holds the default preference file name and one key as string constants.
 */
package com.alveza.base.preference;

public class PrefTable {

    public static final String PREF_XRK_NAME = "sixapp_app_config_file";


    // 阅读过的文章
    public static final String PREF_XRK_READER = "pref_xrk_reader";

}
