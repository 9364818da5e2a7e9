package com.lib.image.loader.request;

import android.graphics.drawable.Drawable;

import com.lib.net.callback.RequestOptions;
import com.lib.net.util.Header;

import java.util.ArrayList;

/**
 * Options for a single image request;
 * the builder pre-processes the values before loading.
 */
public class ImageOptions extends RequestOptions {
    public Drawable placeholderDrawable;
    public Drawable errorDrawable;
    public int placeholderResId;
    public int errorResId;

    /**
     * true sends non-http loads to ImageLoader's alternate dispatcher.
     */
    public boolean alternateLoad;

    /**
     * true makes http loads skip the memory cache lookup.
     */
    public boolean skipMemoryCache;

    // -100 marks a size that was not set
    public int requestWidth = -100;
    public int requestHeight = -100;

    /**
     * Extra headers sent with the request. The list itself is returned, so callers add to it
     * directly.
     */
    private final ArrayList<Header> headers = new ArrayList<Header>();

    public ArrayList<Header> getHeaders() {
        return headers;
    }
}
