package com.quavenia.im.chat.common.message;

/**
 * A text message (the text may hold smileys such as "[微笑]" and simple html).
 */
public class TextMessage extends JXMessage {
    private String content;

    public TextMessage() {
        super(Type.TEXT);
    }

    /**
     * A text-carrying message of another kind (a chat state, a revoke, rich text).
     */
    protected TextMessage(Type type) {
        super(type);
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
