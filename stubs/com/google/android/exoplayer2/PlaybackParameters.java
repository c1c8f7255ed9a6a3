// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.PlaybackParameters.
package com.google.android.exoplayer2;

public class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
