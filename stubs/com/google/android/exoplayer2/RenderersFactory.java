// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.RenderersFactory.
package com.google.android.exoplayer2;

import android.content.Context;

public interface RenderersFactory {
    Context getContext();
}
