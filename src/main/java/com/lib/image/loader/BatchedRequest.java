/*
 * Groups all containers waiting on one network request for a url and carries that request's
 * outcome: a bitmap on success or an error on failure, which the flush reads to choose each
 * container's callback.
 */
package com.lib.image.loader;

import android.graphics.Bitmap;

import com.lib.net.core.Request;
import com.lib.net.core.RequestError;

import java.util.LinkedList;

public class BatchedRequest {

    public final Request<?> request;
    /**
     * List order is delivery order; enqueueBatch puts containers from an earlier result first.
     */
    public final LinkedList<ImageContainer> containers = new LinkedList<ImageContainer>();
    public Bitmap bitmap;
    private RequestError error;

    public BatchedRequest(Request<?> request, ImageContainer imageContainer) {
        this.request = request;
        containers.add(imageContainer);
    }

    public RequestError getError() {
        return error;
    }

    public void addContainer(ImageContainer container) {
        containers.add(container);
    }

    public void setError(RequestError error) {
        this.error = error;
    }
}
