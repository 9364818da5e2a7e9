/*
 * Calls a listener's onStart on the main looper; RequestBatcher.get posts it ahead of that load's
 * other callbacks.
 */
package com.lib.image.loader;

import com.lib.net.callback.ResponseHandler;

class StartNotifier implements Runnable {
    final RequestBatcher requestBatcher;
    final ResponseHandler listener;

    StartNotifier(RequestBatcher requestBatcher, ResponseHandler listener) {
        this.requestBatcher = requestBatcher;
        this.listener = listener;
    }

    public void run() {
        listener.onStart();
    }
}
