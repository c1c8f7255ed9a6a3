// Stand-in for Umeng share's com.umeng.socialize.media.UMusic: a piece of music to share.
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {
    private String targetUrl;

    public UMusic(String url) {
        this.url = url;
    }

    /** The page the music links to. */
    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getmTargetUrl() {
        return targetUrl;
    }
}
