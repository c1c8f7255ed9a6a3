/*
 * Holds the data for an encouragement image: the image file URL, a redirect URL, a display window
 * given by start_time and end_time, and an update time. All times are stored as longs whose unit
 * is not fixed here. The class applies no ordering between start and end.
 */
package com.alveza.sixapp.entity;

/**
 * Encourage picture bean.
 */
public class EncouragePic {

    private long end_time;
    private String file_url;
    private String redirect_url;
    private long start_time;
    /**
     * Kept separately from the window bounds; nothing here compares it with them.
     */
    private long update_at;


    public long getEnd_time() {
        return end_time;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getRedirect_url() {
        return redirect_url;
    }

    public long getStart_time() {
        return start_time;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }
}
