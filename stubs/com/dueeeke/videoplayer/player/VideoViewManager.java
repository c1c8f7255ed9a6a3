// Stand-in for DKPlayer's com.dueeeke.videoplayer.player.VideoViewManager: keeps the players by tag
// (instance() / d() = the manager, add / a(view, tag) = add, get(tag), releaseByTag(tag)).
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final Map<String, VideoView> players = new HashMap<>();

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public static VideoViewManager d() {
        return INSTANCE;
    }

    public void add(VideoView view, String tag) {
        VideoView old = players.put(tag, view);
        if (old != null && old != view) old.release();
    }

    public void a(VideoView view, String tag) {
        add(view, tag);
    }

    public VideoView get(String tag) {
        return players.get(tag);
    }

    public void releaseByTag(String tag) {
        VideoView view = players.remove(tag);
        if (view != null) view.release();
    }
}
