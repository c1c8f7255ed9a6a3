/*
 * Holds site statistics: a nested Info with a visit count and a share count, reached through
 * getters and setters.
 */
package com.alveza.sixapp.entity;

/**
 * 获取网站信息的返回信息
 */

public class SiteInfo {

    /**
     * 访问量和分享量
     */
    private Info stats;

    public Info getStats() {
        return stats;
    }

    public void setStats(Info stats) {
        this.stats = stats;
    }

    /**
     * An inner, non-static class, so creating an Info directly needs an enclosing SiteInfo
     * instance.
     */
    public class Info {
        //访问量
        private int clicks;
        //分享量
        private int shared_count;

        public int getClicks() {
            return clicks;
        }

        public void setClicks(int clicks) {
            this.clicks = clicks;
        }

        public int getShared_count() {
            return shared_count;
        }

        public void setShared_count(int shared_count) {
            this.shared_count = shared_count;
        }
    }
}
