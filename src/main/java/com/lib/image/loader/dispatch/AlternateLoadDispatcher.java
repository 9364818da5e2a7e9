/*
 * DefaultLoadDispatcher whose dispatch reads and decodes the file right away, so the calling
 * thread waits until the loader has been handed the result.
 */
package com.lib.image.loader.dispatch;

import com.lib.image.loader.ImageLoader;
import com.lib.image.loader.request.ImageOptions;
import com.lib.net.callback.ResponseHandler;

/**
 * Loads a non-http url on the calling thread instead of the executor.
 */
public class AlternateLoadDispatcher extends DefaultLoadDispatcher {

    public AlternateLoadDispatcher(ImageLoader imageLoader) {
        super(imageLoader);
    }

    @Override
    public void dispatch(ImageOptions options, ResponseHandler listener) {
        loadFile(options, listener);
    }
}
