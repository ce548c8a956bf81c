/*
 * An LruCache keyed by URL that measures entries in bytes, so its limit is a byte count.
 */
package com.facebook.picassolike.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.facebook.inject.Injector;

/**
 * Decoded images by URL, kept within an eighth of the heap; the least recently used go first.
 */
public class ImageCache extends LruCache<String, Bitmap> {
    public ImageCache(int maxBytes) {
        super(maxBytes);
    }

    public static ImageCache create(Injector injector) {
        // A heap limit of 256 MiB gives a 32 MiB cache.
        return new ImageCache((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String url, Bitmap image) {
        return image.getByteCount();
    }
}
