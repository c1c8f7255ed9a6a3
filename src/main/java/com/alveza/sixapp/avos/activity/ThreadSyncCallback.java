/*
 * Implements both FeedbackThread sync callbacks with the same refresh: redraw the adapter and move
 * to the end of the list.
 */
package com.alveza.sixapp.avos.activity;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.feedback.Comment;
import com.avos.avoscloud.feedback.FeedbackThread;

import java.util.List;

/**
 * Refreshes the thread's list after comments were sent or fetched, and scrolls to the last one.
 */
public class ThreadSyncCallback implements FeedbackThread.SyncCallback {
    private final ThreadActivity activity;

    public ThreadSyncCallback(ThreadActivity activity) {
        this.activity = activity;
    }

    private void refresh() {
        activity.adapter.notifyDataSetChanged();
        // getCount() is one past the last position, which moves the list to its end.
        activity.listView.setSelection(activity.adapter.getCount());
    }

    @Override
    public void onCommentsSend(List<Comment> comments, AVException e) {
        // The exception is not checked, so the list is refreshed even when sending failed.
        refresh();
    }

    @Override
    public void onCommentsFetch(List<Comment> comments, AVException e) {
        refresh();
    }
}
