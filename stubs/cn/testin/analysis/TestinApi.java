// Stand-in for Testin A/B testing's cn.testin.analysis.TestinApi, which no registry serves. No
// experiment is running here, so every flag answers the default the caller gives.
package cn.testin.analysis;

public class TestinApi {
    public static boolean getBooleanFlag(String key, boolean defaultValue) {
        return defaultValue;
    }

    public static String getStringFlag(String key, String defaultValue) {
        return defaultValue;
    }
}
