/*
 * Wraps a DefaultLoadControl and passes every LoadControl call to it, except
 * shouldContinueLoading, which also answers false while the foreground flag is cleared.
 * onBackground and onForeground switch that flag, so the owner has to call them as the app leaves
 * and returns. Playback start decisions ignore the flag, so media already buffered keeps playing.
 */
package com.alveza.sixapp.player;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

/**
 * ExoPlayer's default buffering, except that no more media is loaded while the app is in the
 * background (what is buffered still plays).
 */
public class XrkDefaultLoadControl implements LoadControl {
    private final DefaultLoadControl loadControl = new DefaultLoadControl();
    /**
     * Volatile because ExoPlayer reads it on its playback thread, which is not the thread that
     * switches it.
     */
    private volatile boolean foreground = true;

    public boolean isForeground() {
        return foreground;
    }

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        foreground = false;
    }

    @Override
    public void onPrepared() {
        loadControl.onPrepared();
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
                                 TrackSelectionArray trackSelections) {
        loadControl.onTracksSelected(renderers, trackGroups, trackSelections);
    }

    @Override
    public void onStopped() {
        loadControl.onStopped();
    }

    @Override
    public void onReleased() {
        loadControl.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return loadControl.getAllocator();
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        return loadControl.shouldStartPlayback(bufferedDurationUs, rebuffering);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        // The flag is checked first, so in the background the default control is never asked and
        // loading stops at any buffer level.
        return foreground && loadControl.shouldContinueLoading(bufferedDurationUs);
    }
}
