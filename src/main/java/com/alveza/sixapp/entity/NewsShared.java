/*
 * Wraps the list of share records that Gson reads from a reply's shared_records key. Each
 * SharedRecode carries one share's title, link, cover picture and creation time, exposed only
 * through getters.
 */
package com.alveza.sixapp.entity;

import java.util.List;

/**
 * The agents' shares shown as news.
 */
public class NewsShared {
    /**
     * Stays null when the reply has no shared_records key, since nothing here initialises it.
     */
    private List<SharedRecode> shared_records;

    public List<SharedRecode> getShared_records() {
        return shared_records;
    }

    public static class SharedRecode {
        private String id;
        private String title;
        private String link;
        private String cover_url;
        private long created_at;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getCover_url() {
            return cover_url;
        }

        public long getCreated_at() {
            return created_at;
        }
    }
}
