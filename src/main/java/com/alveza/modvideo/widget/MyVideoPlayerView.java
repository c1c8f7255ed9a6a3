/*
 * A subclass of the player library's VideoView that adds no behaviour; each constructor chains
 * down to the three-argument base constructor.
 */
package com.alveza.modvideo.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;

public class MyVideoPlayerView extends VideoView {
    public MyVideoPlayerView(Context context) {
        this(context,null);
    }

    public MyVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
