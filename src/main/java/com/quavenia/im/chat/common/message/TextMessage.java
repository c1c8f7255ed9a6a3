package com.quavenia.im.chat.common.message;

/**
 * A text message (the text may hold smileys such as "[微笑]" and simple html).
 */
public class TextMessage extends JXMessage {
    private String content;

    public TextMessage() {
        super(Type.TEXT);
    }

    public TextMessage(String content) {
        this();
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
