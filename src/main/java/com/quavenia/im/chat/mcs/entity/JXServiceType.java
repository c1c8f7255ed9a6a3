package com.quavenia.im.chat.mcs.entity;

/**
 * A kind of service a trader offers (the visitor picks one before being queued).
 */
public class JXServiceType {
    private final String id;
    private final String desc;

    public JXServiceType(String id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
