/*
 * Response with a return code, a message and a tree of AppConfig nodes, where each node can nest
 * further nodes in modules.
 */
package com.alveza.sixapp.data.net.dto;

import java.util.List;

public class AppConfigsDTO {

    public String ret_code;

    public String msg;

    public AppConfig data;


    public static class AppConfig {

        public String name;

        public String link;

        public Object config;

        public List<AppConfig> modules;

    }

}
