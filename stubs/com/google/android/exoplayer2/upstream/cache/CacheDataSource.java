// Stand-in for ExoPlayer 2 (2.6-era API, as the app calls it; the registry serves only 2.14+,
// whose API differs): com.google.android.exoplayer2.upstream.cache.
// CacheDataSource: a whole read of an address (from position 0) is answered from the cache when it
// holds that file, otherwise read from the upstream source and kept in the cache as it goes.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ignores its flags, so FLAG_IGNORE_CACHE_ON_ERROR changes nothing, and caches only whole reads of
 * an address; ExoPlayer's version also stores and serves spans of ranged reads.
 */
public class CacheDataSource implements DataSource {
    public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

    private final SimpleCache cache;
    private final DataSource upstream;
    private final int flags;
    private Uri uri;
    private InputStream cached;
    private OutputStream writing;
    private File partial;
    private File target;

    public CacheDataSource(SimpleCache cache, DataSource upstream, int flags) {
        this.cache = cache;
        this.upstream = upstream;
        this.flags = flags;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        target = cache.fileFor(uri.toString());
        if (dataSpec.position == 0 && dataSpec.length == C.LENGTH_UNSET && target.exists()) {
            cached = new FileInputStream(target);
            return target.length();
        }
        long length = upstream.open(dataSpec);
        // A ranged read goes to upstream untouched and leaves nothing in the cache.
        if (dataSpec.position == 0 && dataSpec.length == C.LENGTH_UNSET) {
            partial = new File(target.getPath() + ".part");
            writing = new FileOutputStream(partial);
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (cached != null) {
            int n = cached.read(buffer, offset, readLength);
            return n == -1 ? C.RESULT_END_OF_INPUT : n;
        }
        int n = upstream.read(buffer, offset, readLength);
        if (writing != null) {
            if (n == C.RESULT_END_OF_INPUT) {
                writing.close();
                writing = null;
                if (partial.renameTo(target)) cache.trim();
            } else {
                writing.write(buffer, offset, n);
            }
        }
        return n;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (cached != null) {
            cached.close();
            cached = null;
            return;
        }
        if (writing != null) {
            writing.close();
            writing = null;
            partial.delete();
        }
        upstream.close();
    }
}
