/*
 * Loads the images that ImageRequestBuilder sends for urls not starting with http, handing each
 * one to one of two dispatchers and turning a Response into listener callbacks on the main looper.
 * Successful bitmaps are posted to the listener and stored in the cache under the request url.
 * Failures and a null response are posted as errors.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lib.image.loader.cache.ImageCache;
import com.lib.image.loader.dispatch.AlternateLoadDispatcher;
import com.lib.image.loader.dispatch.DefaultLoadDispatcher;
import com.lib.image.loader.request.ImageOptions;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.core.Response;

/***
 * 图片显示下载器
 */

public class ImageLoader {
    private ImageCache imageCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DefaultLoadDispatcher defaultDispatcher;
    private AlternateLoadDispatcher alternateDispatcher;

    /**
     * @param imageCache 图片缓存管理工具类
     */
    public ImageLoader(ImageCache imageCache) {
        // A null cache is replaced with a fresh MemoryCache, so deliverResponse always has a cache
        // to store into.
        this.imageCache = imageCache;
        if (this.imageCache == null) {
            this.imageCache = new MemoryCache();
        }
        defaultDispatcher = new DefaultLoadDispatcher(this);
        alternateDispatcher = new AlternateLoadDispatcher(this);
    }

    /**
     * 将获取到的图片数据传给主线程处理
     */
    private void postBitmap(ResponseHandler listener, Bitmap bitmap) {
        // With no listener nothing is posted, but deliverResponse still caches the bitmap.
        if (listener != null) {
            mainHandler.post(new BitmapDelivery(this, listener, bitmap));
        }
    }

    /**
     * 将获取出现的错误传给主线程处理
     */
    private void postError(ResponseHandler listener, Exception error) {
        if (listener != null) {
            mainHandler.post(new ErrorDelivery(this, listener, error));
        }
    }

    /**
     * Load an image through one of the two dispatchers
     */
    public void load(ImageOptions options, ResponseHandler listener, boolean alternateLoad) {
        if (listener != null) {
            // onStart runs synchronously on the caller's thread before dispatch, unlike the result
            // callbacks, which are posted.
            listener.onStart();
        }
        if (alternateLoad) {
            alternateDispatcher.dispatch(options, listener);
        } else {
            defaultDispatcher.dispatch(options, listener);
        }
    }

    /**
     * 图片信息传递分发
     */
    public void deliverResponse(final String requestUrl, final ResponseHandler listener, Response<Bitmap> response) {
        if (response != null) {
            if (response.isSuccess()) {
                postBitmap(listener, response.result);
                //缓存图片
                imageCache.putBitmap(requestUrl, response.result);
            } else {
                postError(listener, response.error);
            }
        } else {
            // A missing response becomes a RuntimeException whose message reaches the listener
            // through ErrorDelivery's onFailure.
            postError(listener, new RuntimeException("load bitmap response is null"));
        }
    }
}
