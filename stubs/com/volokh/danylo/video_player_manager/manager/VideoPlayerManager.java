// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.manager.
// VideoPlayerManager (a() = stopAnyPlayback, b() = resetMediaPlayer in the app's code).
package com.volokh.danylo.video_player_manager.manager;

import com.dueeeke.videoplayer.player.VideoView;
import com.volokh.danylo.video_player_manager.meta.MetaData;

public interface VideoPlayerManager<T extends MetaData> {
    void playNewVideo(T currentItemMetaData, VideoView videoPlayerView, String videoUrl);

    /** stopAnyPlayback */
    void a();

    /** resetMediaPlayer */
    void b();
}
