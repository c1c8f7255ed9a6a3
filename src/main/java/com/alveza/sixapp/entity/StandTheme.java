/*
 * Carries the reply that lists the micro-site themes together with the one in use, as Gson fills
 * it; the outer object and each Theme are Serializable. Theme keeps its raw JSON field names and
 * exposes several fields under two getter names.
 */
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
        private String theme_file_name;
        private int is_vip;
        /**
         * used is the one field with a setter, so the in-use flag can be changed on the client
         * after parsing while everything else stays as sent.
         */
        private boolean used;
        private String comment;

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

        public String getThemeFileName() {
            return theme_file_name;
        }

        /**
         * 1 when only members may use the theme.
         */
        public int getIsVip() {
            return is_vip;
        }

        public boolean isUsed() {
            return used;
        }

        public void setUsed(boolean used) {
            this.used = used;
        }

        public String getComment() {
            return comment;
        }

        /**
         * getThemeName, getThemeId and getImageUrl return the same fields as getName, getId and
         * getThumbnail_url, so either set of names gives identical values.
         */
        public String getThemeName() {
            return name;
        }

        public String getThemeId() {
            return id;
        }

        public String getImageUrl() {
            return thumbnail_url;
        }
    }
}
