package com.alveza.sixapp.entity.AppConfig;

import java.io.Serializable;

/**
 * One tab of the main screen's tab bar as configured by the server.
 */
public class AppTabBean implements Serializable {
    private String title;
    private String code;
    private String default_icon;
    private String active_icon;
    private String link_url;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getDefault_icon() {
        return default_icon;
    }

    public String getActive_icon() {
        return active_icon;
    }

    public String getLink_url() {
        return link_url;
    }
}
