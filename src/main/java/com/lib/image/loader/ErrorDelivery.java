/*
 * Reports an ImageLoader failure on the main looper as onFailure with status -1 and the
 * exception's message, which may be null, followed by onFinish.
 */
package com.lib.image.loader;

import com.lib.net.callback.ResponseHandler;

class ErrorDelivery implements Runnable {

    final ImageLoader imageLoader;
    final ResponseHandler listener;
    final Exception exception;

    ErrorDelivery(ImageLoader imageLoader, ResponseHandler listener, Exception exception) {
        this.imageLoader = imageLoader;
        this.listener = listener;
        this.exception = exception;
    }

    public void run() {
        listener.onFailure(-1, exception.getMessage());
        listener.onFinish();
    }
}
