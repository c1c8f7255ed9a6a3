/*
 * Client-built placeholder entry carrying a fallback background resource id, link, sensor type
 * string and dialog flag.
 */
package com.alveza.sixapp.entity;

public class MaterialSubjectPlaceHolder {

    public MaterialSubjectPlaceHolder(int defaultBgResId, String defaultLink, String sensorType, boolean isDialog) {
        this.defaultBgResId = defaultBgResId;
        this.defaultLink = defaultLink;
        this.sensorType = sensorType;
        this.isDialog = isDialog;
    }

    public int defaultBgResId;
    public String defaultLink;
    public String sensorType;
    public boolean isDialog;
    /**
     * Starts false on every instance; the constructor does not set it.
     */
    public boolean isExposure = false;
}
