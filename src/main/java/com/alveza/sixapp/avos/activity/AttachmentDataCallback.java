/*
 * Handles the download of a comment's image. It saves the bytes through ThreadActivity.imageCache
 * under the attachment URL. It then sets the decoded bitmap as the row's thumbnail and hooks up
 * the click listener that opens the saved file.
 */
package com.alveza.sixapp.avos.activity;

import android.graphics.Bitmap;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.GetDataCallback;
import com.avos.avoscloud.feedback.Comment;

/**
 * When a comment's image has been downloaded, caches it and shows its thumbnail in the row,
 * which then opens the image on a click.
 */
public class AttachmentDataCallback extends GetDataCallback {
    private final ThreadActivity.CommentAdapter adapter;
    private final Comment comment;
    private final ThreadActivity.CommentViewHolder holder;
    private final AttachmentClickListener listener;

    public AttachmentDataCallback(ThreadActivity.CommentAdapter adapter, Comment comment,
                                  ThreadActivity.CommentViewHolder holder, AttachmentClickListener listener) {
        this.adapter = adapter;
        this.comment = comment;
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void done(byte[] data, AVException e) {
        // A failed or empty download leaves the row as it was, with no thumbnail and no click
        // handler.
        if (e != null || data == null) {
            return;
        }
        Bitmap bitmap = ThreadActivity.imageCache.saveImage(comment.getAttachment().getUrl(), data);
        // When saveImage gives back null, the row is also left without an image and without a
        // click handler.
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
            // The listener is attached only after the file is cached, so a click looks up a file
            // that has been saved.
            holder.imageView.setOnClickListener(listener);
        }
    }
}
