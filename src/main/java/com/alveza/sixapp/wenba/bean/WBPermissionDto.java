/*
 * Gson response wrapper that reports whether the user holds a permission, nested as
 * data.permission.
 */
package com.alveza.sixapp.wenba.bean;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class WBPermissionDto extends BaseResponse {
    @SerializedName("data")
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    /**
     * When the response has no "permission" key, the flag stays false.
     */
    public class Data {

        @SerializedName("permission")
        private boolean permission;

        public boolean isPermission() {
            return permission;
        }

        public void setPermission(boolean permission) {
            this.permission = permission;
        }
    }
}
