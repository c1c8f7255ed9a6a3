package com.alveza.sixapp.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.alveza.im.bean.RecentContact;
import com.alveza.im.mamager.ImManager;
import com.alveza.sixapp.AccountManager;
import com.alveza.sixapp.entity.Account;
import com.alveza.sixapp.notification.NotifyManager;

import java.util.List;

/**
 * Fetches the signed-in account's chat sessions from the server into the local store, then
 * refreshes the unread count.
 */
public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null || account.chatUuid == null) {
            return;
        }
        final Context context = getApplicationContext();
        ImManager.getInstance(context, account.chatUuid).fetchRecentContancts(new ImManager.RecentContactCallBack() {
            @Override
            public void onSuccess(List<RecentContact> list) {
                NotifyManager.getInstance().refreshUnread(context);
            }

            @Override
            public void onFail() {
            }
        });
    }
}
