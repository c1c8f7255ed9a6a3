/*
 * Lists the preview picture addresses of one site theme, each wrapped in a Preview object, as Gson
 * reads them.
 */
package com.alveza.sixapp.entity;

import java.util.List;

/**
 * Preview pictures of a site theme.
 */
public class ThemePreview {
    private List<Preview> previews;

    public List<Preview> getPreviews() {
        return previews;
    }

    public static class Preview {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
