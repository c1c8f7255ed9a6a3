/*
 * Callback through which the player reports how much of the current video has buffered.
 */
package com.alveza.sixapp.player.listener;

public interface OnBufferListener {
    /**
     * 当前视频缓冲进度
     * @param cache
     */
    public void onBufferUpdate(long cache);
}
