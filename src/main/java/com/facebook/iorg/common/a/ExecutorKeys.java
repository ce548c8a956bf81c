package com.facebook.iorg.common.a;

import com.facebook.di.j;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * Injection keys. A precomputed id is used when j.a is set; otherwise the id is computed from the
 * type and qualifier.
 */
public final class ExecutorKeys {

  /**
   * Binding key for the {@link ExecutorService} qualified with {@link ForMainThread}.
   */
  public static final int executorServiceKey = j.a ?
      com.facebook.h.h.cR : com.facebook.h.h.a(com.google.inject.Key.get(ExecutorService.class, ForMainThread.class));

  /**
   * Binding key for the {@link ListeningScheduledExecutorService} qualified with {@link ForMainThread}.
   */
  public static final int listeningExecutorKey = j.a ?
      com.facebook.h.h.cq : com.facebook.h.h.a(com.google.inject.Key.get(ListeningScheduledExecutorService.class, ForMainThread.class));
}
