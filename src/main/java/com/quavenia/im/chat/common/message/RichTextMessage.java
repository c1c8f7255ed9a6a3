package com.quavenia.im.chat.common.message;

/**
 * A rich-text (html) message; a local one was made on this device, a history one is shown from
 * the server's copy.
 */
public class RichTextMessage extends TextMessage {
    private boolean localFile = true;

    public RichTextMessage() {
        super(Type.RICHTEXT);
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }
}
