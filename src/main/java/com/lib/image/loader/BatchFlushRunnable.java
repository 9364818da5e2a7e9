/*
 * Delivers every batched result on the main looper in one pass. Each waiting container with a
 * listener gets either the bitmap or the error, and then onFinish. Afterwards the batch map is
 * emptied and the flush slot freed, so the next result schedules a new flush.
 */
package com.lib.image.loader;

import java.util.Collections;

class BatchFlushRunnable implements Runnable {
    final RequestBatcher requestBatcher;

    BatchFlushRunnable(RequestBatcher requestBatcher) {
        this.requestBatcher = requestBatcher;
    }

    public void run() {
        for (BatchedRequest batchedRequest : requestBatcher.batchedRequests.values()) {
            for (ImageContainer imageContainer : batchedRequest.containers) {
                // Containers without a listener are skipped, so their bitmap field keeps whatever
                // it held before.
                if (imageContainer.listener != null) {
                    if (batchedRequest.getError() == null) {
                        imageContainer.bitmap = batchedRequest.bitmap;
                        imageContainer.listener.onSuccess(Collections.<String, String>emptyMap(), imageContainer.bitmap);
                    } else {
                        imageContainer.listener.onFailure(-1, batchedRequest.getError().getMessage());
                    }
                    imageContainer.listener.onFinish();
                }
            }
        }
        // Clearing the map and nulling flushRunnable lets the next enqueueBatch post a fresh flush
        // instead of relying on this finished one.
        requestBatcher.batchedRequests.clear();
        requestBatcher.flushRunnable = null;
    }
}
