/*
 * Runs a Facebook request batch asynchronously and skips it when the batch is null or empty.
 */
package unnamed;

import com.facebook.RequestBatch;

final class BatchExecutor implements Runnable {
    private final RequestBatch batch;

    BatchExecutor(BatchLoader batchLoader, RequestBatch requestBatch) {
        this.batch = requestBatch;
    }

    @Override
    public final void run() {
        // Executing only a non-empty batch avoids sending a request that has nothing to do.
        if (this.batch != null && !this.batch.isEmpty()) {
            this.batch.executeAsync();
        }
    }
}
