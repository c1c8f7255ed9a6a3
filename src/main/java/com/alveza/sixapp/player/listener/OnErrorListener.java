package com.alveza.sixapp.player.listener;

import com.alveza.sixapp.player.XrkMedia;

/**
 * Notified with the media that failed and an error message.
 */
public interface OnErrorListener {

    /**
     * 当前视频出错
     * @param media
     * @param error
     */
    public void onError(XrkMedia media, String error);
}
