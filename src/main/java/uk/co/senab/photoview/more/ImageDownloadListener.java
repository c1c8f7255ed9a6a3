/*
 * Callback interface declaring one method that receives a single int argument.
 */
package uk.co.senab.photoview.more;

public interface ImageDownloadListener {
    void a(int value);
}
