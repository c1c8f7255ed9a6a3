package com.quavenia.im.chat.mcs.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of service a trader offers (the visitor picks one before being queued).
 */
public class JXServiceType {
    private final String id;
    private final String desc;
    private List<JXWorkgroup> workgroupList = new ArrayList<JXWorkgroup>();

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

    public List<JXWorkgroup> getWorkgroupList() {
        return workgroupList;
    }

    public void setWorkgroupList(List<JXWorkgroup> workgroupList) {
        this.workgroupList = workgroupList;
    }
}
