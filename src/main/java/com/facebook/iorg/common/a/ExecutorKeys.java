package com.facebook.iorg.common.a;

import com.facebook.di.j;
import com.google.a.g.a.aq;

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
      com.facebook.h.h.cR : com.facebook.h.h.a(com.google.b.f.a(ExecutorService.class, ForMainThread.class));

  /**
   * Binding key for the {@link aq} qualified with {@link ForMainThread}.
   */
  public static final int listeningExecutorKey = j.a ?
      com.facebook.h.h.cq : com.facebook.h.h.a(com.google.b.f.a(aq.class, ForMainThread.class));
}
