// Stand-in for VideoPlayerManager's com.volokh.danylo.video_player_manager.meta.MetaData (what is
// known of a list item that plays).
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
