/*
 * One shared instance holds at most one MediaPlayer; play releases the old player before loading
 * the asset into a new one, and stop, called directly, on completion or after an error, releases
 * it and clears the field.
 */
package com.alveza.modrecognition.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one prompt sound from assets at a time; a new play stops the one before.
 */
public class MediaPlayerUtils {
    private static final MediaPlayerUtils instance = new MediaPlayerUtils();
    private MediaPlayer player;

    public static MediaPlayerUtils getInstance() {
        return instance;
    }

    public synchronized void play(Context context, String assetName) {
        stop();
        AssetFileDescriptor fd = null;
        try {
            fd = context.getAssets().openFd(assetName);
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Completion releases the player, so a finished sound leaves no player held.
            player.setOnCompletionListener(mp -> stop());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            // A failed open, prepare or start releases the half-built player, so the field is null
            // again.
            stop();
        } finally {
            // The asset descriptor is closed on every path once play is done with it.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public synchronized void stop() {
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
            }
            player = null;
        }
    }
}
