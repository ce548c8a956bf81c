package com.facebook.iorg.common.a;

import android.os.Handler;
import android.os.Looper;

import com.facebook.g.ag;
import com.facebook.g.bk;
import com.facebook.g.i;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.ExecutorService;

/**
 * Module that provides Handler based Executors.
 */
@i
public class ExecutorModule extends ag {

  /**
   * Each call builds a new executor on the main looper, wrapped into a listening executor.
   */
  @ForMainThread
  static ListeningScheduledExecutorService provideMainThreadExecutor() {
    return MoreExecutors.listeningDecorator(new HandlerExecutorService(
        new Handler(Looper.getMainLooper())));
  }

  /**
   * The injector is unused; the instance is not shared across calls.
   */
  public static final ListeningScheduledExecutorService provideListeningExecutor(bk injector) {
    return provideMainThreadExecutor();
  }

  /**
   * Resolved through the binding key, not built here.
   */
  public static final ExecutorService provideExecutorService(bk injector) {
    return (ExecutorService) com.facebook.h.f.a(ExecutorKeys.executorServiceKey, injector);
  }
}
