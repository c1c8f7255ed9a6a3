/*
 * Callback through which the player signals that a media item finished playing.
 */
package com.alveza.sixapp.player.listener;

import com.alveza.sixapp.player.XrkMedia;

public interface OnCompletionListener {
    /**
     * 当前视频播放完成
     * @param media
     */
    public void onCompletion(XrkMedia media);
}
