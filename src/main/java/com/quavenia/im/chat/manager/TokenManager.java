/*
 * Keeps one REST token for the process and fetches a new one by posting the account's username to
 * the token endpoint; refreshToken writes it and getToken reads it.
 */
package com.quavenia.im.chat.manager;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.common.http.JXHttpClient;
import com.quavenia.im.chat.common.http.JXResponseEntity;
import com.quavenia.im.util.log.JXLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The visitor's REST token: asked of the server again when a request was refused (401).
 */
public class TokenManager {
    private static final TokenManager instance = new TokenManager();
    /**
     * volatile so a token written on one thread is seen by getToken on others; null until the
     * first successful refresh.
     */
    private volatile String token;

    public static TokenManager getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    /**
     * synchronized so concurrent refreshes run one after another.
     */
    public synchronized void refreshToken() {
        try {
            String url = JXConfigManager.getInstance().getRestUrl("/rest/"
                    + JXConfigManager.getInstance().getOrgName() + "/"
                    + JXConfigManager.getInstance().getAppName() + "/token");
            JSONObject body = new JSONObject();
            body.put("username", JXEntityFactory.getInstance().getAccount().getUsername());
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            JXResponseEntity response = JXHttpClient.getInstance().request(url, headers, body.toString(), "POST");
            // Only a 200 replaces the token; any other code or exception keeps the old one, and a
            // 200 without "token" sets it to null.
            if (response.getCode() == 200) {
                token = new JSONObject(response.getBody()).optString("token", null);
            }
        } catch (Exception e) {
            JXLog.error(JXLog.Module.mcs, "TokenManager", "refreshToken", "refresh token failed", e);
        }
    }
}
