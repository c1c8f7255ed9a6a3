/*
 * Update push payload adding package details to PushDTO: Gson fills the unannotated fields from
 * JSON keys equal to their names, such as apk_url and version_code, and showAlert from show_alert.
 */
package com.alveza.sixapp.modules.notify.notifications;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization stores only the fields declared here; PushDTO is not Serializable, so its
 * fields come back at their defaults after deserialization.
 */
public class PushUpdateDTO extends PushDTO implements Serializable{

    public String getApk_url() {
        return apk_url;
    }

    public boolean getDelta() {
        return delta;
    }

    public String getNew_md5() {
        return new_md5;
    }

    public String getNew_version() {
        return new_version;
    }

    public String getPatch_md5() {
        return patch_md5;
    }

    public int getSize() {
        return size;
    }

    public int getTarget_size() {
        return target_size;
    }

    public String getUpdate() {
        return update;
    }

    public int getVersion_code() {
        return version_code;
    }

    public String getUpdate_log() {
        return update_log;
    }

    String apk_url;
    boolean delta;
    String new_md5;
    String new_version;
    String patch_md5;
    int size;
    int target_size;
    String update;
    int version_code;
    String update_log;

    public boolean isShowAlert() {
        return showAlert;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    @SerializedName("show_alert")
    boolean showAlert;

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }
}
