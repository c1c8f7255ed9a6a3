// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.C, the constants the code reads.
package com.google.android.exoplayer2;

public final class C {
    public static final int LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
}
