/*
 * Finds which trader's customer-service conversation to open, from the intent extra or else the
 * configured trader. It makes that conversation the current one in JXUiHelper, refreshes the
 * conversation list and zeroes the unread count. The activity then finishes at once without
 * showing anything, with RESULT_OK set only when a trader id was found.
 */
package com.quavenia.ui.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.quavenia.im.chat.common.entity.JXTraderConfig;
import com.quavenia.im.chat.common.message.JXConversation;
import com.quavenia.im.chat.common.message.JXMessage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;
import com.quavenia.ui.utils.JXCommonUtils;

/**
 * Opens customer service for a trader (the "EXTRA_SUBORG_ID_KEY" extra, else the trader config
 * set before): its conversation is made current and read, then the page returns.
 */
public class JXInitActivity extends JXBaseActivity {
    public static final String EXTRA_SUBORG_ID_KEY = "EXTRA_SUBORG_ID_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JXCommonUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        String suborgId = getIntent().getStringExtra(EXTRA_SUBORG_ID_KEY);
        JXTraderConfig trader = JXImManager.Config.getInstance().getTraderConfig();
        if (TextUtils.isEmpty(suborgId) && trader != null) {
            suborgId = trader.getSuborgId();
        }
        if (!TextUtils.isEmpty(suborgId)) {
            JXUiHelper.getInstance().setCurrentSuborgId(suborgId);
            JXImManager.Conversation.getInstance().fetchConversations();
            JXConversation conversation = JXImManager.Conversation.getInstance()
                    .getConversation(suborgId, JXMessage.ChatType.CUSTOMER_SERVICE);
            // The conversation may not exist for this id, and the unread reset is skipped then.
            if (conversation != null) {
                conversation.updateUnreadCount(0);
            }
            setResult(RESULT_OK);
        }
        // finish runs on every path; with no id the caller gets the platform's default cancelled
        // result.
        finish();
    }
}
