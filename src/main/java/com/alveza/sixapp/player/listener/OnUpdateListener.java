package com.alveza.sixapp.player.listener;

import com.alveza.sixapp.player.XrkMedia;

/**
 * Progress callback giving the current position alongside the total duration.
 */
public interface OnUpdateListener {

    /**
     * 当前视频进度
     * @param media
     * @param current 当前进度
     * @param duration 总进度
     */
    public void onProgressUpdate(XrkMedia media, long current, long duration);
}
