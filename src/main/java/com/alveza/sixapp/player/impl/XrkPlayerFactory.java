/*
 * Creates the one concrete player type, the ExoPlayer-backed music player, for a context.
 */
package com.alveza.sixapp.player.impl;

import android.content.Context;

public class XrkPlayerFactory {

    public static XrkExoplayer create(Context context) {
        return new XrkExoplayer(context);
    }

}
