package com.quavenia.im.callback;

/**
 * The state of the agent serving a customer-service session.
 */
public interface JXMcsStatusListener {
    void onAgentOffline(String skillsId);
}
