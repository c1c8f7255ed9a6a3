/*
 * On a send click, appends a new Comment with the input text to the feedback thread. It then
 * redraws and scrolls the list, clears the input and starts a sync that reports to the activity's
 * syncCallback.
 */
package com.alveza.sixapp.avos.activity;

import android.text.TextUtils;
import android.view.View;

import com.avos.avoscloud.feedback.Comment;

/**
 * Adds the typed text to the feedback thread as the user's comment and syncs the thread.
 */
public class SendClickListener implements View.OnClickListener {
    private final ThreadActivity activity;

    public SendClickListener(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.inputEditText.getText().toString();
        // Same trim rule as the button: text that is only whitespace sends nothing.
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        // The comment is added and the list redrawn before the sync starts, so it shows at once
        // without waiting for the server.
        activity.feedbackThread.add(new Comment(content));
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.adapter.getCount());
        activity.inputEditText.setText("");
        activity.feedbackThread.sync(activity.syncCallback);
    }
}
