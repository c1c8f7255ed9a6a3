// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.ui.MediaPlayerWrapper:
// only its listener of player events on the main thread. The app's code names them d() =
// prepared, e() = playback completed, b(what, extra) = error.
package com.volokh.danylo.video_player_manager.ui;

public class MediaPlayerWrapper {
    public interface MainThreadMediaPlayerListener {
        default void onVideoSizeChangedMainThread(int width, int height) {
        }

        /** prepared */
        void d();

        /** playback completed */
        void e();

        /** error */
        void b(int what, int extra);

        void onBufferingUpdateMainThread(int percent);

        default void onVideoStoppedMainThread() {
        }
    }
}
