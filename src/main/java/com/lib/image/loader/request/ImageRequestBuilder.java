/*
 * Collects the options of one image load and starts it. prepareOptions fills in defaults, sizes
 * from the target view and a RequestListener, and then load sends http urls through RequestBatcher
 * and any other url through ImageLoader. An empty url ends the load early with the error
 * placeholder and a failure callback.
 */
package com.lib.image.loader.request;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lib.image.loader.ImageContainer;
import com.lib.image.loader.util.DisplayUtils;
import com.lib.net.callback.ResponseHandler;
import com.lib.net.util.Logger;

public class ImageRequestBuilder {

    ImageOptions options;
    View targetView;
    ResponseHandler listenerCallback;

    private ResponseHandler listener;

    public ImageRequestBuilder() {
        options = new ImageOptions();
    }

    public ImageRequestBuilder into(View targetView) {
        this.targetView = targetView;
        return this;
    }

    public ImageRequestBuilder url(String url) {
        options.url = url;
        return this;
    }

    /**
     * true loads past the memory cache, so a changed image at the same url is fetched again.
     */
    public ImageRequestBuilder skipMemoryCache(boolean skip) {
        options.skipMemoryCache = skip;
        return this;
    }

    /**
     * Whether it needs fade in animation
     *
     * @param fadeIn whether to fade in
     * @return this builder
     */
    public ImageRequestBuilder setFadeIn(boolean fadeIn) {
        options.fadeIn = fadeIn;
        return this;
    }

    private synchronized void prepareOptions() {
        // This runs before the error drawable default below is filled in, so with neither
        // errorDrawable nor a positive errorResId set, the view is left as it was.
        if (TextUtils.isEmpty(options.url)) {
            Logger.log("image url is empty");
            ImageHelper.setPlaceholder(targetView, options.errorDrawable, options.errorResId);
            if (null != listenerCallback) {
                listenerCallback.onFailure(-1, "image url is empty");
            }
            return;
        }
        //prepare default fade in value
        if (null == options.fadeIn) {
            options.fadeIn = true;
        }
        //prepare views request width and height
        if (null != targetView) {
            // If both sides are unset, the view's current size is used, which is 0x0 before
            // layout. If one side is unset, the screen size is used for that side; e.g. width -100
            // and height 200 give the screen width by 200.
            if (options.requestWidth == -100 && options.requestHeight == -100) {
                options.requestWidth = targetView.getWidth();
                options.requestHeight = targetView.getHeight();
            } else if (options.requestWidth == -100) {
                options.requestWidth = DisplayUtils.getScreenWidth(targetView.getContext());
            } else if (options.requestHeight == -100) {
                options.requestHeight = DisplayUtils.getScreenHeight(targetView.getContext());
            }
        }

        //prepare placeholder options
        if (options.placeholderResId == 0 && options.placeholderDrawable == null) {
            // A gray ColorDrawable is used when no placeholder is given, so loading shows a plain
            // gray fill by default.
            options.placeholderDrawable = new ColorDrawable(0xFFCFCFCF);
        }
        //prepare error options
        if (options.errorResId == 0 && options.errorDrawable == null) {
            options.errorDrawable = new ColorDrawable(0xFFCFCFCF);
        }

        if (null == listener) {
            // Created once per builder and reused if load is called again.
            listener = new RequestListener(this);
        }
    }

    public void load() {
        prepareOptions();
        // an empty url has already been reported as an error
        if (TextUtils.isEmpty(options.url)) {
            return;
        }
        // The prefix also matches https urls.
        if (options.url.startsWith("http")) {
            ImageContainer imageContainer = ImageHelper.getRequestBatcher().get(options, listener);
            ImageHelper.activeContainers.add(imageContainer);
        } else {
            ImageHelper.getImageLoader().load(options, listener, options.alternateLoad);
        }
    }
}
