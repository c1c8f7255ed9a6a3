/*
 * Holds the SDK's single NetworkService, created when the class loads and shared by every caller
 * of getNetworkService.
 */
package com.quavenia.im.chat;

import com.quavenia.im.chat.common.network.NetworkService;

/**
 * The SDK's long-lived services.
 */
public class JXCoreService {
    private static final NetworkService networkService = new NetworkService();

    public static NetworkService getNetworkService() {
        return networkService;
    }
}
