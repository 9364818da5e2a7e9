/*
 * Looks up and stores decoded bitmaps keyed by their url.
 */
package com.lib.image.loader.cache;

import android.graphics.Bitmap;

/**
 * Bitmaps kept by url.
 */
public interface ImageCache {
    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
