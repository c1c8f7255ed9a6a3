/*
 * A NotificationListFragment with a new, empty NotificationManager.State goes into the container,
 * and the IM client is connected if it is not already.
 */
package com.alveza.sixapp.message.activity;

import androidx.fragment.app.FragmentTransaction;

import com.alveza.im.IMClient;
import com.alveza.sixapp.R;
import com.alveza.sixapp.message.NotificationManager;
import com.alveza.sixapp.message.fragment.NotificationListFragment;
import com.alveza.sixapp.ui.extend.ToolBarCommonActivity;

/**
 * The message center: the conversations with contacts and public accounts, newest first.
 */
public class MessageActivity extends ToolBarCommonActivity {

    @Override
    protected void setupViews() {
        setContentView(R.layout.activity_container_layout);
    }

    @Override
    protected void initial() {
        setTitle(R.string.me_message);
        // The fragment is added only when the container holds none, so a re-created activity keeps
        // its restored fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_container, NotificationListFragment.newInstance(new NotificationManager.State()));
            transaction.commitAllowingStateLoss();
        }
        if (!IMClient.isConnect()) {
            IMClient.connect();
        }
    }
}
