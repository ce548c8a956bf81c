/*
 * Uploads stored batch files through GraphEventClient and deletes each file once it is sent or has
 * failed three times. scheduleUpload queues uploadAll on the SerialExecutor. Because uploadAll is
 * synchronized, two runs on one uploader never overlap. Each run takes the file list once and
 * checks the network before every upload, so a lost connection ends the run and leaves the
 * remaining files on disk for a later run.
 */
package com.facebook.iorg.analytics;

import com.facebook.iorg.common.NetworkStatusChecker;
import com.facebook.iorg.common.SerialExecutor;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.ExponentialBackoff;
import com.facebook.iorg.common.util.RetryBackoff;
import com.google.a.a.au;
import com.google.a.a.y;
import com.google.a.c.fi;
import com.google.a.d.aa;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;

public class BatchUploader {
    private final GraphEventClient client;
    private final SerialExecutor executor;
    private final NetworkStatusChecker networkMonitor;
    /**
     * Shared across runs; it is waited on only before a second or third attempt.
     */
    private final RetryBackoff retryBackoff = new ExponentialBackoff(1500L, 3000L);
    private final BatchStorage storage;

    public BatchUploader(GraphEventClient client, BatchStorage storage, NetworkStatusChecker networkMonitor, SerialExecutor executor) {
        this.client = client;
        this.storage = storage;
        this.networkMonitor = networkMonitor;
        this.executor = executor;
    }

    private void deleteBatch(PendingBatch batch) {
        batch.file.delete();
    }

    final synchronized void uploadAll() {
        AppLog.log("called");
        if (!this.networkMonitor.isNetworkAvailable()) {
            AppLog.log("No active network, not uploading");
        } else {
            ArrayDeque<PendingBatch> batches = fi.a();
            File[] files = this.storage.listBatchFiles();
            for (File file : files) {
                batches.addLast(new PendingBatch(file));
            }
            // Rechecked before every attempt, so files not yet reached stay on disk when the
            // network drops mid-run.
            while (!batches.isEmpty()) {
                if (!this.networkMonitor.isNetworkAvailable()) {
                    AppLog.log("No active network, stopping uploads");
                    return;
                }
                PendingBatch batch = batches.removeFirst();
                if (batch.attempt > 1) {
                    this.retryBackoff.backoff();
                }
                try {
                    AppLog.log("uploading pack, file=%s", batch.file);
                    this.client.upload(aa.a(batch.file, y.c));
                    deleteBatch(batch);
                } catch (IOException e) {
                    // A failed batch goes back to the front of the queue, so it is retried next
                    // after the backoff. After its third failure the file is deleted.
                    if (batch.attempt < 3) {
                        batches.addFirst(batch.nextAttempt());
                    } else {
                        deleteBatch(batch);
                    }
                }
            }
            au.b(batches.isEmpty());
        }
    }

    public void scheduleUpload() {
        this.executor.execute(new UploadRunnable(this));
    }
}
