/*
 * New-version notice holding a name, an integer code and a change log, read from camelCase JSON
 * keys that match the field names.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;

public class NoticeNewVersionDTO {
    @SerializedName("versionName")
    public String versionName;
    @SerializedName("versionCode")
    public int versionCode;
    @SerializedName("versionLog")
    public String versionLog;
}
