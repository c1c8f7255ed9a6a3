package com.quavenia.im.chat.mcs.entity;

/**
 * The agent the visitor is bound to, and the workgroup that agent serves in (JID nodes).
 */
public class ExclusiveAgent {
    private final String agentJid;
    private final String workgroupJid;

    public ExclusiveAgent(String agentJid, String workgroupJid) {
        this.agentJid = agentJid;
        this.workgroupJid = workgroupJid;
    }

    public String getAgentJid() {
        return agentJid;
    }

    public String getWorkgroupJid() {
        return workgroupJid;
    }
}
