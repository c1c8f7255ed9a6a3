// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.ui.ScalableTextureView,
// which no registry serves: only its ScaleType, which the app sets on its player view (the
// dueeeke VideoView stand-in, which the app's MyVideoPlayerView extends).
package com.volokh.danylo.video_player_manager.ui;

public class ScalableTextureView {
    public enum ScaleType {
        CENTER_CROP, TOP, BOTTOM, FILL, CENTER_INSIDE
    }
}
