/*
 * Supplies random UUID strings, plus an app-wide UUID that is created once, stored in preferences
 * and returned unchanged on later calls.
 */
package com.alveza.base.util;

import com.alveza.base.preference.PreferenceManager;

import java.util.UUID;

public class UniqueIdUtil {

    private static String XRK_APP_UUID = "XRK_APP_UUID";

    /**
     * @Return：返回36位字符串
     */
    public static String createUniqueId() {
        UUID uuid = UUID.randomUUID();
        String uid = uuid.toString();
        return uid;
    }

    public static String getAppUUID() {
        String uuid = PreferenceManager.getStringData(XRK_APP_UUID,null);
        // A missing or empty stored value triggers a new UUID, which is saved so the next call
        // reads it back.
        if (StringUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferenceManager.setData(XRK_APP_UUID, uuid);
        }

        return uuid;
    }
}
