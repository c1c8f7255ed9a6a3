/*
 * Supplies one shared OkHttpClient, built lazily with a 30-second connect timeout.
 */
package com.alveza.im.data.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class WebAPIClient {

    private static volatile OkHttpClient mClient;

    public static OkHttpClient getClient() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // stop two threads from each building a client.
        if (mClient == null) {
            synchronized (WebAPIClient.class) {
                if (mClient == null) {
                    mClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).build();
                }
            }
        }

        return mClient;
    }
}
