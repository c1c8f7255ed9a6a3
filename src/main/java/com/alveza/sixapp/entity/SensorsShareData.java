/*
 * Holds the details of one share action: material and object ids, object name, page title, URL,
 * inner and outer channel, share type and status.
 */
package com.alveza.sixapp.entity;

public class SensorsShareData {
    public String type = null;
    public String materialId = null;
    public String objectId = null;
    public String objectName = null;
    public String pageTitle = null;
    public String url = null;
    public String innerChannel = null;
    public String outerChannel = null;
    /**
     * The -1 and null initialisers are overwritten by the only constructor, which sets every
     * field, so those values remain only when they are passed in.
     */
    public int shareType = -1;
    public int status = -1;

    public SensorsShareData(String type, String materialId, String objectId, String objectName,
                            String pageTitle, String url, String innerChannel, String outerChannel,
                            int shareType, int status) {
        this.type = type;
        this.materialId = materialId;
        this.objectId = objectId;
        this.objectName = objectName;
        this.pageTitle = pageTitle;
        this.url = url;
        this.innerChannel = innerChannel;
        this.outerChannel = outerChannel;
        this.shareType = shareType;
        this.status = status;
    }
}
