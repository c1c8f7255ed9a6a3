/*
 * Describes the user's device and app: sso id, uuid, phone type, system type and version, and app
 * version, mapped from snake_case JSON keys.
 */
package com.alveza.sixapp.entity;

import com.google.gson.annotations.SerializedName;

public class UserMobileInfo {

    @SerializedName("sso_id")
    public String ssoId;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("mobile_type")
    public String mobileType;
    @SerializedName("system_type")
    public String systemType;
    @SerializedName("system_version")
    public String systemVersion;
    @SerializedName("app_version")
    public String appVersion;
}
