// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.upstream.cache.SimpleCache:
// a folder that keeps whole downloaded files by address, emptied when it outgrows its evictor's
// size.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class SimpleCache {
    final File dir;
    final LeastRecentlyUsedCacheEvictor evictor;

    public SimpleCache(File dir, LeastRecentlyUsedCacheEvictor evictor) {
        this.dir = dir;
        this.evictor = evictor;
        dir.mkdirs();
    }

    File fileFor(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + ".cache");
    }

    synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        if (total <= evictor.maxBytes) return;
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File f : files) {
            if (total <= evictor.maxBytes) break;
            total -= f.length();
            f.delete();
        }
    }
}
