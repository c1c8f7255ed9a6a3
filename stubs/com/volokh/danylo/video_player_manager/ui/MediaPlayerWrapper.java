// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper:
// only its listener of player events on the main thread.
package com.volokh.danylo.video_player_manager.ui;

public class MediaPlayerWrapper {
    public interface MainThreadMediaPlayerListener {
        default void onVideoSizeChangedMainThread(int width, int height) {
        }

        void onVideoPreparedMainThread();

        void onVideoCompletionMainThread();

        void onErrorMainThread(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        default void onVideoStoppedMainThread() {
        }
    }
}
