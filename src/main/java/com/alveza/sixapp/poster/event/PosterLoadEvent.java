/*
 * Carries one poster-loading signal whose type field selects among the three constants; the
 * three-argument constructor adds the dialog flag and URL used by dialog events.
 */
package com.alveza.sixapp.poster.event;

public class PosterLoadEvent {
    public static final int TYPE_COMPLETE = 0;
    public static final int TYPE_REFRESH_TIME = 1;
    public static final int TYPE_DIALOG=2;
    public int type;
    /**
     * Read only for refresh-time events; the constructors never set it.
     */
    public long refreshTime;

    public int code; //0：不用展示dialog   1：展示dialog
    public String message; //自定义弹出窗展示Url

    public PosterLoadEvent(int type) {
        this.type = type;
    }

    public PosterLoadEvent(int type,int code,String message) {
        this.type = type;
        this.code=code;
        this.message=message;
    }
}
