package com.quavenia.im.chat.mcs.entity;

import android.text.TextUtils;

/**
 * A pair of workgroup and agent (JID nodes) in the routing rules: the agent may be null for a
 * rule that names only the workgroup. Two routes are equal when both parts are.
 */
public class AgentRoute {
    private String workgroupJid;
    private String agentJid;

    public AgentRoute() {
    }

    public AgentRoute(String workgroupJid, String agentJid) {
        this.workgroupJid = workgroupJid;
        this.agentJid = agentJid;
    }

    public String getWorkgroupJid() {
        return workgroupJid;
    }

    public void setWorkgroupJid(String workgroupJid) {
        this.workgroupJid = workgroupJid;
    }

    public String getAgentJid() {
        return agentJid;
    }

    public void setAgentJid(String agentJid) {
        this.agentJid = agentJid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AgentRoute)) return false;
        AgentRoute other = (AgentRoute) o;
        return TextUtils.equals(workgroupJid, other.workgroupJid) && TextUtils.equals(agentJid, other.agentJid);
    }

    @Override
    public int hashCode() {
        return 31 * (workgroupJid == null ? 0 : workgroupJid.hashCode()) + (agentJid == null ? 0 : agentJid.hashCode());
    }

    @Override
    public String toString() {
        return "AgentRoute{workgroupJid=" + workgroupJid + ", agentJid=" + agentJid + "}";
    }
}
