package com.quavenia.im.chat.common.message;

/**
 * A voice message: the recording's address (attribute "url") and its length in seconds.
 */
public class VoiceMessage extends JXMessage {
    private int length;

    public VoiceMessage() {
        super(Type.VOICE);
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
