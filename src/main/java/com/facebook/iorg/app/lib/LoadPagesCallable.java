/*
 * Background task that loads saved pages from the app file. If reading fails with an IOException,
 * it falls back to an empty list. Either way it attaches persistence, so later changes are written
 * back through the same executor.
 */
package com.facebook.iorg.app.lib;

import com.facebook.iorg.common.AppFileSource;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.concurrent.Callable;

final class LoadPagesCallable implements Callable {

  final AppFileSource source;
  final ListeningExecutorService executor;

  LoadPagesCallable(AppFileSource source, ListeningExecutorService executor) {
    this.source = source;
    this.executor = executor;
  }

  public SavedPages loadPages() {
    return SavedPages.loadOrEmpty(source, executor);
  }

  @Override
  public Object call() {
    return loadPages();
  }
}
