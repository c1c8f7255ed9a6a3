/*
 * Holds the result of a share on one platform: an int state, a URL, a token and a rollback string,
 * all set by the constructor.
 */
package com.alveza.sixapp.entity;

public class ShareMsg {
    public String platform;
    public int state;
    public String url;
    public String token;
    public String rollback;

    public ShareMsg(String platform,int state,String url,String token,String rollback) {
        this.platform = platform;
        this.state = state;
        this.url = url;
        this.token = token;
        this.rollback = rollback;
    }
}
