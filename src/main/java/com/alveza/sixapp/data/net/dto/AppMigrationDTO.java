/*
 * Response whose data describes a migration popup: an int show flag, a background image URL, a
 * download URL and a package name, each read from its own snake_case JSON key.
 */
package com.alveza.sixapp.data.net.dto;

import com.google.gson.annotations.SerializedName;
import com.alveza.sixapp.entity.BaseResponse;

public class AppMigrationDTO extends BaseResponse {

    @SerializedName("data")
    public AppMigrationPopup data;

    public static class AppMigrationPopup {

        @SerializedName("show")
        public int show;

        @SerializedName("background_url")
        public String backgroundUrl;

        @SerializedName("download_url")
        public String downloadUrl;

        @SerializedName("pkgname")
        public String packageName;
    }

}
