/*
 * Public-field record of a share: user, URL, download count and minimum download count.
 */
package com.alveza.sixapp.entity;

public class SharedCount {
    public String sso_id;
    public String shared_url;
    public int download_count;
    public int min_download_count;
}
