/*
 * Scheduled broadcast receiver: each time the alarm fires, it asks the ChatManager singleton to
 * check the chat client connection, passing null.
 */
package com.alveza.sixapp.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alveza.im.mamager.ChatManager;

/**
 * 定时任务: 检查聊天客户端是否连接
 */
public class ChatConnectedCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ChatManager.getInstance().checkConnection(null);
    }
}
