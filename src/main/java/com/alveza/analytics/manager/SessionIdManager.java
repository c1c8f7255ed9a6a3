/*
 * Holds one random UUID per loaded class, created lazily on the first call and never written
 * anywhere, so each process gets a new one.
 */
package com.alveza.analytics.manager;

import android.text.TextUtils;

import java.util.UUID;

public class SessionIdManager {

    private static String sessionId;

    public synchronized static String getInstallationId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
