/*
 * Default in-memory image cache keyed by url, backed by a byte-sized LRU cache capped at one
 * eighth of the runtime's maximum heap. A put never replaces an existing entry for the url.
 */
package com.lib.image.loader;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.lib.image.loader.cache.ImageCache;

public final class MemoryCache implements ImageCache {

    private LruCache<String, Bitmap> cache;
    private int maxSize = 0;

    public MemoryCache() {
        //最大内存的8分之一
        initCache((int) Runtime.getRuntime().maxMemory() / 8);
    }

    @SuppressLint("NewApi")
    private void initCache(int maxSize) {
        this.maxSize = maxSize;
        cache = new LruBitmapCache(this, this.maxSize);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        // The lookup also marks an existing entry as most recently used.
        if (getBitmap(url) == null)
            cache.put(url, bitmap);
    }
}
