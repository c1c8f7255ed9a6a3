/*
 * Collects the form values for creating or updating a customer, including contact phones and an
 * optional avatar file, all in public fields.
 */
package com.alveza.sixapp.custom.entity;

import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.io.File;
import java.util.List;

public class UploadCustom {
    public String real_name;
    public String birthday;
    public String birthType;
    public String address;
    public String remark;
    public String fileName;
    public List<ContactInfo> phones;
    public int source;               //用户来源
    public String agent_id;
    /**
     * A null headerImg means no avatar file goes with the customer data.
     */
    public File headerImg = null;

    @Override
    public String toString() {
        // The string leaves out address and remark, so log lines built from it will not show those
        // two values.
        return "UploadCustom{" +
                "real_name='" + real_name + '\'' +
                ", birthday='" + birthday + '\'' +
                ", birthType='" + birthType + '\'' +
                ", fileName='" + fileName + '\'' +
                ", phones=" + phones +
                ", source=" + source +
                ", agent_id='" + agent_id + '\'' +
                ", headerImg=" + headerImg +
                '}';
    }
}
