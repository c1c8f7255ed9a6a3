// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.source.TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();
    public final int length = 0;
}
