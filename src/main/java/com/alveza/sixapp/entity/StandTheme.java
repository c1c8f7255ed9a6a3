package com.alveza.sixapp.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The themes of the agent's micro site, and the one in use.
 */
public class StandTheme implements Serializable {
    private ArrayList<Theme> themes;
    private Theme theme;

    public ArrayList<Theme> getThemes() {
        return themes;
    }

    public Theme getTheme() {
        return theme;
    }

    public static class Theme implements Serializable {
        private String id;
        private String name;
        private String thumbnail_url;
        private int status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumbnail_url() {
            return thumbnail_url;
        }

        public int getStatus() {
            return status;
        }
    }
}
