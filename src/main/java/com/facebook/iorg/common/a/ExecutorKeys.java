package com.facebook.iorg.common.a;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.ExecutorService;

/**
 * Injection keys. A precomputed id is used when FeatureFlags.ENABLED is set; otherwise the id is computed from the
 * type and qualifier.
 */
public final class ExecutorKeys {

  /**
   * Binding key for the {@link ExecutorService} qualified with {@link ForMainThread}.
   */
  public static final int executorServiceKey = FeatureFlags.ENABLED ?
      ComponentIds.MAIN_THREAD_EXECUTOR_SERVICE : ComponentIds.idOf(com.google.inject.Key.get(ExecutorService.class, ForMainThread.class));

  /**
   * Binding key for the {@link ListeningScheduledExecutorService} qualified with {@link ForMainThread}.
   */
  public static final int listeningExecutorKey = FeatureFlags.ENABLED ?
      ComponentIds.MAIN_THREAD_EXECUTOR : ComponentIds.idOf(com.google.inject.Key.get(ListeningScheduledExecutorService.class, ForMainThread.class));
}
