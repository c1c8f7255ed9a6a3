package com.quavenia.im.chat.common.message;

/**
 * Names of the attributes a message may carry: TYPE is the kind of a system message ("K" and "E"
 * end a session, "ACFA"/"ACFV" end it automatically, "S" is a service notice).
 */
public enum JXMessageAttribute {
    TYPE("type"),
    JXAID("jxaid"),
    JXUID("jxuid"),
    JXQUESTION("jxquestion");

    private final String value;

    JXMessageAttribute(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
