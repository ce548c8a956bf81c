/*
 * Shares one lazily started load of the "history" file across the process, and every caller gets
 * the same future.
 */
package com.facebook.iorg.app;

import android.content.Context;

import com.facebook.iorg.app.lib.SavedPages;
import com.facebook.iorg.common.AppFileSource;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * The history of this process: loaded from its file once, and saved back to it on each change.
 */
public final class HistoryStore {
  private static ListenableFuture pages;

  private HistoryStore() {
  }

  /**
   * Synchronized so that only one load starts. Later callers' context and executor are ignored,
   * and even a failed future stays cached.
   */
  public static synchronized ListenableFuture getHistoryStore(
      Context context, ListeningExecutorService executor) {
    if (pages == null) {
      pages = SavedPages.loadAsync(new AppFileSource("history", Context.MODE_PRIVATE, context), executor);
    }
    return pages;
  }
}
