package com.quavenia.ui.presenter;

import android.text.TextUtils;

import com.quavenia.im.chat.common.message.TextMessage;
import com.quavenia.im.chat.manager.JXImManager;
import com.quavenia.ui.JXUiHelper;

/**
 * Acts for the chat page: a text the visitor picks (such as a common question's answer) is sent
 * to the current trader's customer service.
 */
public class JXChatPresenter {

    public void handleTextOperation(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextMessage message = new TextMessage(text);
        message.setSuborgId(JXUiHelper.getInstance().getCurrentSuborgId());
        JXImManager.Message.getInstance().sendMessage(message);
    }
}
