// Stand-in for DKPlayer's com.dueeeke.videoplayer.player.VideoViewManager: keeps the players by tag
// (instance(), add(view, tag), get(tag), releaseByTag(tag)).
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final Map<String, VideoView> players = new HashMap<>();

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void add(VideoView view, String tag) {
        VideoView old = players.put(tag, view);
        if (old != null && old != view) old.release();
    }

    public VideoView get(String tag) {
        return players.get(tag);
    }

    public void releaseByTag(String tag) {
        VideoView view = players.remove(tag);
        if (view != null) view.release();
    }
}
