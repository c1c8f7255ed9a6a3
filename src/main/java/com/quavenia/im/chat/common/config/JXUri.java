/*
 * Builds the relative REST paths of the customer-service server from the org and app names in
 * JXConfigManager. These are read anew on every call, so later config changes show up. Each path
 * starts with /rest/{org}/{app}, except the chat history path, which takes its app name as an
 * argument.
 */
package com.quavenia.im.chat.common.config;

import com.quavenia.im.chat.common.factory.JXEntityFactory;
import com.quavenia.im.chat.manager.JXConfigManager;

/**
 * The REST paths of the customer-service server, under /rest/{org}/{app}; JXConfigManager.getRestUrl
 * puts the server's address in front.
 */
public class JXUri {

    private static String base() {
        return "/rest/" + JXConfigManager.getInstance().getOrgName() + "/"
                + JXConfigManager.getInstance().getAppName();
    }

    /**
     * Example: with username "u1" and skills id "s2", the path ends in
     * "/exclusiveAgent?username=u1&workgroupName=s2".
     */
    public static String getExclusiveAgentUri(String skillsId) {
        return base() + "/exclusiveAgent?username="
                + JXEntityFactory.getInstance().getAccount().getUsername() + "&workgroupName=" + skillsId;
    }

    public static String getWorkgroupsUri() {
        return base() + "/workgroups";
    }

    public static String getOpenSatisfyUri() {
        return base() + "/satisfy/open";
    }

    public static String getAlternativeRoutesUri() {
        return base() + "/imroutes";
    }

    /**
     * The given appName replaces the configured one; for jxId "v9" the path ends in
     * "/visitors/v9/chatlogs".
     */
    public static String getChatHistoryUri(String jxId, String appName) {
        return "/rest/" + JXConfigManager.getInstance().getOrgName() + "/" + appName + "/visitors/" + jxId
                + "/chatlogs";
    }
}
