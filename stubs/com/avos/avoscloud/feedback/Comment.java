// Stand-in for LeanCloud feedback's com.avos.avoscloud.feedback.Comment: a text or an image of a
// feedback thread, from the user or from the developer.
package com.avos.avoscloud.feedback;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;

import java.io.File;
import java.util.Date;

public class Comment {
    public enum CommentType {
        USER, DEV
    }

    private final String content;
    private final AVFile attachment;
    private final CommentType commentType;
    private final Date createdAt = new Date();
    boolean sent;

    public Comment(String content) {
        this.content = content;
        this.attachment = null;
        this.commentType = CommentType.USER;
    }

    public Comment(File file) throws AVException {
        if (file == null || !file.exists()) throw new AVException(AVException.FILE_NOT_FOUND, "no file " + file);
        this.content = null;
        this.attachment = new AVFile(file);
        this.commentType = CommentType.USER;
    }

    public String getContent() {
        return content;
    }

    public AVFile getAttachment() {
        return attachment;
    }

    public CommentType getCommentType() {
        return commentType;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
