package com.quavenia.im.chat.mcs.entity;

/**
 * A customer-service queue (skill) of a trader: its name (the skills id), the name shown, its JID
 * node and the service type it belongs to.
 */
public class JXWorkgroup {
    private final String name;
    private final String displayName;
    private String serviceId;
    private String workgroupJid;

    public JXWorkgroup(String name, String displayName) {
        this.name = name;
        this.displayName = displayName;
    }

    public JXWorkgroup(String name, String displayName, String serviceId) {
        this(name, displayName);
        this.serviceId = serviceId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getWorkgroupJid() {
        return workgroupJid;
    }

    public void setWorkgroupJid(String workgroupJid) {
        this.workgroupJid = workgroupJid;
    }

    @Override
    public String toString() {
        return "JXWorkgroup{name=" + name + ", displayName=" + displayName + ", serviceId=" + serviceId + "}";
    }
}
