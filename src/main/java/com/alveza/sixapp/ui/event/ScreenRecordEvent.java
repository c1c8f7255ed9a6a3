package com.alveza.sixapp.ui.event;

/**
 * A step of screen recording: 1 start asked, 2 started, 3 saved (with the file), 4 stop asked,
 * 5 failed.
 */
public class ScreenRecordEvent {
    private final int status;
    private String filePath;

    public ScreenRecordEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
