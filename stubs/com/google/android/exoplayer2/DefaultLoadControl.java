// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.DefaultLoadControl: buffers up to
// 30 s ahead and starts playing once 2.5 s (5 s after a stall) are buffered.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {
    private static final long MAX_BUFFER_US = 30_000_000L;
    private static final long PLAYBACK_US = 2_500_000L;
    private static final long REBUFFER_US = 5_000_000L;
    private final Allocator allocator = () -> 64 * 1024;

    @Override
    public void onPrepared() {
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onReleased() {
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        return bufferedDurationUs >= (rebuffering ? REBUFFER_US : PLAYBACK_US);
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        return bufferedDurationUs < MAX_BUFFER_US;
    }
}
