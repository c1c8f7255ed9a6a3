/*
 * Plain holder for a trader's subject, pid, logo URL and suborg id, set and read through its
 * accessors with no checks. JXConversation has fields of the same names.
 */
package com.quavenia.im.chat.common.entity;

/**
 * The trader (suborganisation) a visitor talks to: its name, logo and ids.
 */
public class JXTraderConfig {
    private String subject;
    private String pid;
    private String logoUrl;
    /**
     * The suborg id is the key under which ConversationDao stores a conversation.
     */
    private String suborgId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSuborgId() {
        return suborgId;
    }

    public void setSuborgId(String suborgId) {
        this.suborgId = suborgId;
    }
}
