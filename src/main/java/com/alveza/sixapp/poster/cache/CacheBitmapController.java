/*
 * Wraps an LruCache whose sizes are counted in kilobytes. getBitmap drops a recycled bitmap on
 * read, putBitmap ignores null keys, null bitmaps and recycled bitmaps, and onDestroy empties the
 * cache.
 */
package com.alveza.sixapp.poster.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of poster images and composed posters, keyed by url or composed key, sized to an
 * eighth of the heap.
 */
public class CacheBitmapController {
    private final LruCache<String, Bitmap> cache;

    public CacheBitmapController() {
        // The budget in KB: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Uses the same unit as the budget, so a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = cache.get(key);
        // A bitmap recycled elsewhere while cached is removed, so callers never get one that
        // cannot be drawn.
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        cache.put(key, bitmap);
    }

    public void onDestroy() {
        cache.evictAll();
    }
}
