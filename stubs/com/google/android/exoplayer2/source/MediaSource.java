// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.source.MediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();
}
