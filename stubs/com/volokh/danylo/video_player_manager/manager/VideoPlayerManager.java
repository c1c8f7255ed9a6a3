// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.manager.
// VideoPlayerManager.
package com.volokh.danylo.video_player_manager.manager;

import com.dueeeke.videoplayer.player.VideoView;
import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface VideoPlayerManager<T extends MetaData> {
    /**
     * This takes dueeeke's VideoView, unlike the library's VideoPlayerView.
     */
    void playNewVideo(T currentItemMetaData, VideoView videoPlayerView, String videoUrl);

    void stopAnyPlayback();

    void resetMediaPlayer();
}
