/*
 * Bridges load callbacks to the target view and the builder's optional listenerCallback. onStart
 * tags the view with the url, and results touch the view only while that tag still matches, so a
 * view reused for a newer url is not overwritten by an older load. Each overridden callback is
 * forwarded to listenerCallback when one is set, and onFinish also drops the load's container from
 * the active list.
 */
package com.lib.image.loader.request;

import android.graphics.Bitmap;

import com.lib.image.loader.ImageContainer;
import com.lib.net.callback.ResponseHandler;

import java.util.Map;

class RequestListener extends ResponseHandler {
    final ImageRequestBuilder builder;

    RequestListener(ImageRequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onStart() {
        if (null != builder.targetView) {
            builder.targetView.setTag(builder.options.url);
        }
        if (null != builder.listenerCallback) {
            builder.listenerCallback.onStart();
        }
    }

    @Override
    public void onFailure(int statusCode, String error) {
        // E.g. a view started for url a and later reused for url b has tag b, so a late failure
        // for a leaves the view alone, while listenerCallback still hears of it.
        boolean isTagMatched = (null != builder.targetView && builder.options.url.equals(builder.targetView.getTag()));
        if (isTagMatched) {
            ImageHelper.applyPlaceholder(builder.targetView, builder.options.errorDrawable, builder.options.errorResId);

        }
        if (null != builder.listenerCallback) {
            builder.listenerCallback.onFailure(statusCode, error);
        }
    }

    @Override
    public void onSuccess(Map<String, String> headers, Bitmap bitmap) {
        boolean isTagMatched = (null != builder.targetView && builder.options.url.equals(builder.targetView.getTag()));
        if (isTagMatched) {
            ImageHelper.setViewBitmap(builder.targetView, bitmap);
        }
        if (null != builder.listenerCallback) {
            builder.listenerCallback.onSuccess(headers, bitmap);
        }
    }

    @Override
    public void onData(byte[] data) {
        if (null != builder.listenerCallback) {
            builder.listenerCallback.onData(data);
        }
    }

    @Override
    public void onLoading() {
        // Unlike the result callbacks, the placeholder is applied without checking the view's tag.
        ImageHelper.applyPlaceholder(builder.targetView, builder.options.placeholderDrawable, builder.options.placeholderResId);

        if (null != builder.listenerCallback) {
            builder.listenerCallback.onLoading();
        }
    }

    @Override
    public void onFinish() {
        if (null != builder.listenerCallback) {
            builder.listenerCallback.onFinish();
        }

        // Matching is by url, not identity, so with two loads of one url, the first matching
        // container in the list is removed. The break right after remove keeps the iterator from
        // being used once the list has changed, which would throw ConcurrentModificationException.
        for (ImageContainer imageContainer : ImageHelper.activeContainers) {
            if (builder.options.url.equals(imageContainer.getRequestUrl())) {
                ImageHelper.activeContainers.remove(imageContainer);
                break;
            }
        }
    }
}
