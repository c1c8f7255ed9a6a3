// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.manager.
// SingleVideoPlayerManager, which no registry serves: one video plays at a time. It hands the
// playing on to the player view (the dueeeke VideoView stand-in that the app's MyVideoPlayerView
// extends): a new video stops the one before; stopAnyPlayback() stops it; resetMediaPlayer()
// releases it.
package com.volokh.danylo.video_player_manager.manager;

import com.dueeeke.videoplayer.player.VideoView;
import com.volokh.danylo.video_player_manager.meta.MetaData;

public class SingleVideoPlayerManager implements VideoPlayerManager<MetaData> {
    private final PlayerItemChangeListener listener;
    private VideoView current;

    public SingleVideoPlayerManager(PlayerItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void playNewVideo(MetaData metaData, VideoView videoPlayerView, String videoUrl) {
        if (current != null && current != videoPlayerView) current.release();
        current = videoPlayerView;
        videoPlayerView.release();
        videoPlayerView.setUrl(videoUrl);
        videoPlayerView.start();
        if (listener != null) listener.onPlayerItemChanged(metaData);
    }

    @Override
    public void stopAnyPlayback() {
        if (current != null) current.pause();
    }

    @Override
    public void resetMediaPlayer() {
        if (current != null) current.release();
        current = null;
    }
}
