/*
 * Decodes in two passes: the first reads only the bounds, the second decodes the pixels at the
 * largest power-of-two subsample that keeps both sides at least the requested size.
 */
package com.lib.image.loader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes encoded image bytes, subsampled by powers of two while the image stays at least the
 * requested size.
 */
public final class BitmapDecoder {

    /**
     * A max side of 0 or less does not limit that side. Returns null if the bytes are no image.
     */
    public static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Subsampling needs both limits positive; if either is 0 or less the image is decoded at
        // full size. Example: a 4000x3000 image with 1000x1000 requested gets sample size 2,
        // giving 2000x1500, because 4 would shrink the height to 750.
        if (maxWidth > 0 && maxHeight > 0) {
            while (options.outWidth / (sampleSize * 2) >= maxWidth
                    && options.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
