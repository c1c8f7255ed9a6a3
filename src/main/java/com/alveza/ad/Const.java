/*
 * Error codes that the ad adapters pass to their load and render failure callbacks.
 */
package com.alveza.ad;

public class Const {

    public static int ERROR_NO_AD = 40000;
    public static int ERROR_LOAD_TIMEOUT = 40001;
    public static int ERROR_SHOW_FAILED = 40002;
    public static int ERROR_RENDER_FAIL = 40003;

}
