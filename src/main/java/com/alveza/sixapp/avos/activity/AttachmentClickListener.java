package com.alveza.sixapp.avos.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.avos.avoscloud.feedback.Comment;

/**
 * Opens a comment's image (the cached full-size file) in the device's image viewer.
 */
public class AttachmentClickListener implements View.OnClickListener {
    private final ThreadActivity.CommentAdapter adapter;
    private final Comment comment;

    public AttachmentClickListener(ThreadActivity.CommentAdapter adapter, Comment comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View v) {
        String url = comment.getAttachment().getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(ThreadActivity.AttachmentImageCache.getImageFile(url)), "image/*");
        // Lets the activity start even when adapter.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }
}
