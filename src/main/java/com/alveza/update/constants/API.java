package com.alveza.update.constants;

import com.alveza.sixapp.config.ServerConfig;
import com.alveza.update.module.Constants;

public class API {
    /**
     * DEBUG is read once, when this class initializes. Changing it later does not change these
     * URLs.
     */
    public static final String BASE_URL = Constants.DEBUG ? "http://203.0.113.10:8083/bxr" : "https://api.update-service.example/bxr";
    // Read through the server setting, which points the host at the configured server.
    public static final String CHECK_UPDATE_URL = ServerConfig.url(BASE_URL + "/apps/check_app_update");
}
