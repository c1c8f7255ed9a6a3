// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.upstream.
// DefaultBandwidthMeter (kept by the track selection; audio alone has nothing to choose).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
    public long getBitrateEstimate() {
        return -1;
    }
}
