/*
 * Holds the process-wide image loading pieces: a lazily created RequestBatcher and ImageLoader, a
 * shared thread pool, and the list of active containers. It also carries view helpers that set a
 * bitmap, drawable or resource as an ImageView's image, or as the background of any other view.
 * Placeholder handling prefers a drawable and falls back to a positive resource id.
 */
package com.lib.image.loader.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.lib.image.loader.ImageContainer;
import com.lib.image.loader.ImageLoader;
import com.lib.image.loader.MemoryCache;
import com.lib.image.loader.RequestBatcher;
import com.lib.image.loader.cache.ImageCache;
import com.lib.net.NetworkManager;
import com.lib.net.core.RequestQueue;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageHelper {

    /**
     * Shared cached thread pool
     */
    private static final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Created by initialize, either explicitly or on first access through the synchronized
     * getters.
     */
    private static RequestBatcher requestBatcher;
    private static ImageLoader imageLoader;

    /**
     * @return RequestBatcher
     */
    public static synchronized RequestBatcher getRequestBatcher() {
        // A first call without a prior initialize sets up both singletons with the default queue
        // and a new MemoryCache.
        if (null == requestBatcher) {
            initialize(null, null);
        }
        return requestBatcher;
    }

    /**
     * @return ImageLoader
     */
    public static synchronized ImageLoader getImageLoader() {
        if (null == imageLoader) {
            initialize(null, null);
        }
        return imageLoader;
    }

    /**
     * Register overall image picture tools
     *
     * @param requestQueue  Request queue
     * @param imageCache    Cache
     * @return true if the request batcher was created by this call
     */
    public static synchronized boolean initialize(RequestQueue requestQueue, ImageCache imageCache) {
        // Null arguments fall back to NetworkManager's queue and a new MemoryCache.
        if (null == requestQueue) {
            requestQueue = NetworkManager.getRequestQueue();
        }
        if (null == imageCache) {
            imageCache = new MemoryCache();
        }
        // Each singleton is created only when absent, so a later call never replaces an existing
        // loader or batcher. If only one is missing, the cache goes to that one alone, and the two
        // no longer share a cache.
        if (null == imageLoader) {
            imageLoader = new ImageLoader(imageCache);
        }
        // True only when this call created the batcher; creating the loader does not affect the
        // result.
        boolean success = false;
        if (null == requestBatcher) {
            requestBatcher = new RequestBatcher(requestQueue, imageCache);
            success = true;
        }

        return success;
    }

    /**
     * Containers of http loads started by ImageRequestBuilder.load; RequestListener.onFinish
     * removes the first one whose url matches.
     */
    static LinkedList<ImageContainer> activeContainers = new LinkedList<ImageContainer>();

    /**
     * set view resource
     * @param view  {@link View}
     * @param resId resource id
     */
    public static void setViewResource(View view, int resId) {
        if (null != view) {
            // An ImageView gets the resource as its image; any other view gets it as its
            // background.
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
        }
    }

    /**
     * set view bitmap
     */
    @SuppressLint("NewApi")
    public static void setViewBitmap(View view, Bitmap bitmap) {
        if (null != view) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(bitmap);
            } else {
                // setBackground exists from API 16, and older platforms use setBackgroundDrawable
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        }
    }

    /**
     * set view Drawable
     * @param view      {@link View}
     * @param drawable  {@link Drawable}
     */
    @SuppressLint("NewApi")
    public static void setViewDrawable(View view, Drawable drawable) {
        if (null != view) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(drawable);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    public static void setPlaceholder(View view, Drawable placeholderDrawable, int placeholderResId) {
        applyPlaceholder(view, placeholderDrawable, placeholderResId);
    }

    public static void applyPlaceholder(View view, Drawable placeholderDrawable, int placeholderResId) {
        // A drawable wins over a resource id; a resource id of zero or less with no drawable
        // leaves the view unchanged.
        if (placeholderDrawable != null) {
            setViewDrawable(view, placeholderDrawable);
        } else {
            if (placeholderResId > 0) {
                setViewResource(view, placeholderResId);
            }
        }
    }

    /**
     * get executorService
     * @return ExecutorService
     */
    public static ExecutorService getExecutorService() {
        return executorService;
    }

}
