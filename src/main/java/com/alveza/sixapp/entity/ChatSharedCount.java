/*
 * Holds a share record of sso_id, shared_url and two public int download counts.
 */
package com.alveza.sixapp.entity;

/**
 * 分享数
 */
public class ChatSharedCount {
     public String sso_id;
     public String shared_url;
     public int download_count;
     public int min_download_count;
}
