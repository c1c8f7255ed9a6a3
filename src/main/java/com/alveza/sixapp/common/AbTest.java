/*
 * Reads two A/B test flags through TestinApi. The grid-style flag falls back to true and the
 * version flag falls back to groupA.
 */
package com.alveza.sixapp.common;

import cn.testin.analysis.TestinApi;

public class AbTest {

    public static final String groupA = "A";
    public static final String groupB = "B";



    private static String gridStyleKey = "isGridStyle";
    private static String versionKey = "version";
    private static boolean gridStyleDefault = true;
    private static boolean fallbackFlag = false;

    public static boolean isGridStyle(){
        return TestinApi.getBooleanFlag(gridStyleKey,gridStyleDefault);
    }

    public static String getVersion() {
        return TestinApi.getStringFlag(versionKey,groupA);
    }

}
