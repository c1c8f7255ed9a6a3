/*
 * Receives the Douyin SDK's callback intent and hands it to the Douyin API held by the handler
 * that DYCallbackActivity provides, doing nothing when that handler or its API is missing.
 */
package com.alveza.sixapp.douyinapi;

import android.content.Intent;

import com.umeng.socialize.douyin.DYCallbackActivity;
import com.umeng.socialize.handler.UMDYHandler;

/**
 * <pre>
 * 抖音入口Activity
 * 这边需要继承DYCallbackActivity
 *
 * </pre>
 */
@SuppressWarnings("ALL")
public class DouYinEntryActivity extends DYCallbackActivity {

    @Override
    protected void handleIntent(Intent intent) {
        UMDYHandler umdyHandler = this.umdyHandler;
        // Both the handler and its API are checked so that an intent arriving before setup is
        // dropped instead of throwing.
        if (umdyHandler != null && umdyHandler.getDYapi() != null) {
            this.umdyHandler.getDYapi().handleIntent(intent, this);
        }
    }
}
