// Stand-in for LeanCloud feedback's com.avos.avoscloud.feedback.FeedbackThread: the comments of
// this device's feedback thread, kept in memory for the app's lifetime. sync marks the new ones as
// sent and hands back the whole thread (there is no developer side here to reply).
package com.avos.avoscloud.feedback;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.AVException;

import java.util.ArrayList;
import java.util.List;

public class FeedbackThread {
    public interface SyncCallback {
        void onCommentsSend(List<Comment> comments, AVException e);

        void onCommentsFetch(List<Comment> comments, AVException e);
    }

    private final List<Comment> comments = new ArrayList<>();
    private String contact;

    public void add(Comment comment) {
        comments.add(comment);
    }

    public List<Comment> getCommentsList() {
        return comments;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void sync(final SyncCallback callback) {
        final List<Comment> sent = new ArrayList<>();
        for (Comment c : comments) {
            if (!c.sent) {
                c.sent = true;
                sent.add(c);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) return;
            callback.onCommentsSend(sent, null);
            callback.onCommentsFetch(new ArrayList<>(comments), null);
        });
    }
}
