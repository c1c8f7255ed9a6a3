// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.Timeline (a single item here).
package com.google.android.exoplayer2;

public class Timeline {
    public static final Timeline EMPTY = new Timeline();
}
