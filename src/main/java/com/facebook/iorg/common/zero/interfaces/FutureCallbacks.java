/*
 * Pairs a main-thread assertion with attaching a raw-typed Guava callback to a ListenableFuture.
 */
package com.facebook.iorg.common.zero.interfaces;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

public interface FutureCallbacks {
  void assertMainThread();

  void addCallback(ListenableFuture future, FutureCallback callback);
}
