/*
 * Persists saved pages whenever they change. Each change notification queues a PagesNotifyRunnable
 * on the executor, and that runnable writes the whole list as JSON to the sink.
 */
package com.facebook.iorg.app.lib;

import com.google.common.io.CharSink;
import com.google.common.util.concurrent.ListeningExecutorService;

class ExecutorPagesListener implements PagesListener {

    final CharSink sink;
    private final ListeningExecutorService executor;

    public ExecutorPagesListener(CharSink sink, ListeningExecutorService executor) {
        this.sink = sink;
        this.executor = executor;
    }

    public static ExecutorPagesListener create(CharSink sink, ListeningExecutorService executor) {
        return new ExecutorPagesListener(sink, executor);
    }

    @Override
    public void onPagesChanged(SavedPages pages) {
        // The write runs later on the executor, so the notifying caller returns without waiting
        // for the sink to be written.
        executor.execute(new PagesNotifyRunnable(this, pages));
    }
}
