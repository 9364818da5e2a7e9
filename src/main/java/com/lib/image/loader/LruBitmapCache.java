/*
 * An LruCache whose entries are sized in bytes of bitmap memory, so MemoryCache's byte budget
 * bounds what it holds.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

class LruBitmapCache extends LruCache<String, Bitmap> {
    final MemoryCache memoryCache;

    LruBitmapCache(MemoryCache memoryCache, int maxSize) {
        super(maxSize);
        this.memoryCache = memoryCache;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Older platforms lack getByteCount, and row bytes times height gives the same figure;
        // e.g. a 100x100 ARGB_8888 bitmap is 400 x 100 = 40000 bytes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
