/*
 * Rejects clicks within 500 ms of the last accepted one, shared by all callers: clicks at 1000,
 * 1300 and 1600 ms return false, true, false.
 */
package com.alveza.sixapp.util;

/**
 *
 * 用户连续点击操作
 */

public class PreventContinuousClickUtil {


    private static long lastClickTime;

    public static boolean isContinuousClick() {
        boolean bRet = false;
        long time = System.currentTimeMillis();
        long timtInterval = time - lastClickTime;
        if ( 0 < timtInterval && timtInterval< 500) {
            bRet = true;
        } else {
            lastClickTime = time;
        }
        return bRet;
    }

}
