/*
 * Tells a listener on the main looper that no cached bitmap was found and a load is under way;
 * RequestListener uses this to show the placeholder.
 */
package com.lib.image.loader;

import com.lib.net.callback.ResponseHandler;

class LoadingNotifier implements Runnable {
    final RequestBatcher requestBatcher;
    final ResponseHandler listener;

    LoadingNotifier(RequestBatcher requestBatcher, ResponseHandler listener) {
        this.requestBatcher = requestBatcher;
        this.listener = listener;
    }

    public void run() {
        listener.onLoading();
    }
}
