/*
 * Serializable holder for one update check result. Gson fills the fields by name, except the
 * show_alert key, which fills showAlert. hasUpdate reads the string flag, and newerThan compares
 * version codes. CacheModule uses hasUpdate to decide whether a cached copy is returned at all.
 */
package com.alveza.update.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class XrkUpdateInfo implements Serializable {
    /**
     * Read by hasUpdate, where "YES" in any letter case means an update is available.
     */
    String update;
    String new_version;
    String apk_url;
    String update_log;
    String new_md5;
    String patch_md5;
    int size;
    int target_size;

    /**
     * Compared by newerThan, and persisted by CacheModule under the key "version_code".
     */
    int version_code;
    boolean delta;
    String title;
    String alert;

    /**
     * Filled from the show_alert JSON key; it stays false when the key is missing.
     */
    @SerializedName("show_alert")
    boolean showAlert;

    public String getAlert() {
        return alert;
    }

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

    public String getTitle() {
        return title;
    }

    public String getUpdate() {
        return update;
    }

    public String getUpdate_log() {
        return update_log;
    }

    public int getVersion_code() {
        return version_code;
    }

    /**
     * True only for a non-null string equal to YES ignoring case, for example "yes" or "Yes"; null
     * or any other text gives false.
     */
    public boolean hasUpdate() {
        return update != null && update.equalsIgnoreCase("YES");
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    /**
     * A null previous info counts as older. Otherwise only a strictly greater code wins, so 6
     * against 5 gives true, while 5 against 5 gives false.
     */
    public boolean newerThan(XrkUpdateInfo last) {
        return last == null || last.getVersion_code() < version_code;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public void setDelta(boolean delta) {
        this.delta = delta;
    }

    public void setNew_md5(String new_md5) {
        this.new_md5 = new_md5;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public void setPatch_md5(String patch_md5) {
        this.patch_md5 = patch_md5;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTarget_size(int target_size) {
        this.target_size = target_size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUpdate_log(String update_log) {
        this.update_log = update_log;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    @Override
    public String toString() {
        // Prints nine of the fields; version_code, title, alert and showAlert are not included in
        // the text.
        StringBuilder buf = new StringBuilder();
        buf.append('{')
                .append("update = ").append(getUpdate())
                .append("new_version = ").append(getNew_version())
                .append("apk_url = ").append(getApk_url())
                .append("update_log = ").append(getUpdate_log())
                .append("delta = ").append(getDelta())
                .append("new_md5 = ").append(getNew_md5())
                .append("target_size = ").append(getTarget_size())
                .append("patch_md5 = ").append(getPatch_md5())
                .append("size = ").append(getSize())
                .append('}');
        return buf.toString();

    }
}
