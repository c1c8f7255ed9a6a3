/*
 * Models an in-app alert: whom it targets, how often it is shown, and the image and link it
 * carries. The TARGET_ and DISPLAY_ constants are the expected values of target and display.
 */
package com.alveza.sixapp.entity.AppConfig;

import com.google.gson.annotations.SerializedName;

public class AppAlert {
    public static final String TARGET_ANONYMOUS = "anonymous";
    public static final String TARGET_NEW = "new";
    public static final String TARGET_USER = "user";

    public static final String DISPLAY_ONCE = "once";
    public static final String DISPLAY_EVERYTIME = "everytime";
    public static final String DISPLAY_EVERYSESSION = "everysession";

    public String id;
    public String target;
    public String display;
    public Content content;


    /**
     * Creating content here means a new alert never has a null content, and both of its URLs start
     * as empty strings.
     */
    public AppAlert() {
        content = new Content();
    }

    public static class Content {
        @SerializedName("image_url")
        public String imageUrl = "";
        @SerializedName("link_url")
        public String linkUrl = "";
    }
}
