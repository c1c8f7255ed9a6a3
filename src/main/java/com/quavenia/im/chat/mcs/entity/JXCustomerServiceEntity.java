package com.quavenia.im.chat.mcs.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A trader's customer service: all its queues, and its service types each with their queues.
 */
public class JXCustomerServiceEntity {
    private List<JXWorkgroup> workgroupList = new ArrayList<JXWorkgroup>();
    private List<JXServiceType> serverTypes = new ArrayList<JXServiceType>();

    public List<JXWorkgroup> getWorkgroupList() {
        return workgroupList;
    }

    public void setWorkgroupList(List<JXWorkgroup> workgroupList) {
        this.workgroupList = workgroupList;
    }

    public List<JXServiceType> getServerTypes() {
        return serverTypes;
    }

    public void setServerTypes(List<JXServiceType> serverTypes) {
        this.serverTypes = serverTypes;
    }
}
