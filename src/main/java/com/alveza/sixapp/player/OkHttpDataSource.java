/*
 * Implements ExoPlayer's DataSource over OkHttp. open sends a GET, adding a Range header when a
 * start position or length is requested, checks the status and content type, and sets
 * bytesRemaining. read then pulls from the response stream and counts down to end of input, and
 * close releases the response. uri, response and stream live from one open to the following close,
 * so open must precede read.
 */
package com.alveza.sixapp.player;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.util.Predicate;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads media over HTTP with OkHttp, from DataSpec.position for DataSpec.length bytes (all when
 * unset). A response whose content type the predicate refuses fails the open.
 */
public class OkHttpDataSource implements DataSource {
    private final OkHttpClient client;
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;

    private Uri uri;
    private Response response;
    private InputStream stream;
    /**
     * The bytes still to be read, or C.LENGTH_UNSET when the length is unknown and reads run until
     * the stream ends.
     */
    private long bytesRemaining;

    public OkHttpDataSource(OkHttpClient client, String userAgent, Predicate<String> contentTypePredicate) {
        this.client = client;
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        Request.Builder builder = new Request.Builder().url(uri.toString());
        if (userAgent != null) {
            builder.header("User-Agent", userAgent);
        }
        // Range is sent only when needed: position 100 with length 50 sends "bytes=100-149",
        // position 100 with unset length sends "bytes=100-", and position 0 with unset length
        // sends no header.
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String range = "bytes=" + dataSpec.position + "-";
            if (dataSpec.length != C.LENGTH_UNSET) {
                range += (dataSpec.position + dataSpec.length - 1);
            }
            builder.header("Range", range);
        }
        response = client.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        // On a failed status or a missing body, the response is closed before throwing so its
        // connection is released.
        if (!response.isSuccessful() || body == null) {
            int code = response.code();
            closeQuietly();
            throw new IOException("HTTP " + code + " for " + uri);
        }
        String contentType = body.contentType() == null ? null : body.contentType().toString();
        // A null predicate accepts any type; a missing content type reaches the predicate as null.
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            closeQuietly();
            throw new IOException("Unexpected content type " + contentType + " for " + uri);
        }
        stream = body.byteStream();
        // A server that ignores Range sends the whole file: skip to the position.
        if (response.code() == 200 && dataSpec.position > 0) {
            long toSkip = dataSpec.position;
            while (toSkip > 0) {
                long skipped = stream.skip(toSkip);
                // skip may return less than asked, hence the loop; a non-positive return is taken
                // as no progress and fails the open instead of looping forever.
                if (skipped <= 0) {
                    closeQuietly();
                    throw new IOException("Cannot skip to " + dataSpec.position + " in " + uri);
                }
                toSkip -= skipped;
            }
        }
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            long contentLength = body.contentLength();
            // A 200 body is the whole file, so the bytes left are its length minus the skipped
            // position, e.g. 1000 - 100 = 900; a 206 body already starts at the position. A length
            // of -1 means unknown.
            bytesRemaining = contentLength == -1 ? C.LENGTH_UNSET
                    : (response.code() == 200 ? contentLength - dataSpec.position : contentLength);
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        }
        if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        // Bounding by readLength keeps the value within int range before the cast; for example, 30
        // bytes remaining with readLength 4096 reads at most 30.
        int toRead = bytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(bytesRemaining, readLength);
        int read = stream.read(buffer, offset, toRead);
        // If the stream ends before bytesRemaining reaches zero, end of input is reported as well.
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= read;
        }
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        closeQuietly();
    }

    /**
     * Closing the response also closes its body stream, so stream is only dropped here; a second
     * call finds response null and closes nothing.
     */
    private void closeQuietly() {
        if (response != null) {
            response.close();
            response = null;
        }
        stream = null;
    }
}
