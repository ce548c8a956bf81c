/*
 * Runs tasks on the thread of one Android Handler. Immediate work is wrapped in a
 * ListenableFutureTask and passed to execute, which posts it; delayed work is wrapped in a
 * HandlerScheduledFuture and posted with postDelayed, so each returned future completes when the
 * Handler thread runs it. The standard ExecutorService and ScheduledExecutorService methods only
 * forward to the short-named overloads. There is no lifecycle: it never reports shutdown, and
 * shutdown, awaitTermination and periodic scheduling throw UnsupportedOperationException.
 */
package com.facebook.iorg.common.a;

import android.os.Handler;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableScheduledFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * An Executor service that uses a Handler to post Runnables or Callables.
 */
public class HandlerExecutorService extends AbstractExecutorService implements ListeningScheduledExecutorService {
  /**
   * Every task is posted to this Handler and runs on its Looper's thread.
   */
  private final Handler handler;

  public HandlerExecutorService(Handler handler) {
    this.handler = handler;
  }

  public ListenableFuture a(Runnable runnable) {
    // A null result means the future's get returns null once the runnable finishes.
    return a(runnable, null);
  }

  public ListenableFuture a(Runnable runnable, Object result) {
    ListenableFutureTask future = ListenableFutureTask.create(runnable, result);
    // The future itself is posted as the runnable, so running it on the Handler thread both does
    // the work and completes the future.
    execute(future);
    return future;
  }

  public ListenableFuture a(Callable callable) {
    ListenableFutureTask future = ListenableFutureTask.create(callable);
    execute(future);
    return future;
  }

  public ListenableScheduledFuture a(Runnable runnable,
                                            long initialDelay,
                                            long period, TimeUnit unit) {
    // Fixed-rate repetition is not supported, so scheduleAtFixedRate always throws.
    throw new UnsupportedOperationException();
  }

  public ListenableScheduledFuture a(Runnable runnable, long delay,
                                        TimeUnit unit) {
    HandlerScheduledFuture future = newHandlerFuture(runnable, null);
    // The delay becomes whole milliseconds, truncating: 2500 microseconds posts after 2 ms.
    handler.postDelayed(future, unit.toMillis(delay));
    return future;
  }

  public ListenableScheduledFuture a(Callable callable, long delay, TimeUnit unit) {
    HandlerScheduledFuture future = newHandlerFuture(callable);
    handler.postDelayed(future, unit.toMillis(delay));
    return future;
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) {
    throw new UnsupportedOperationException();
  }

  protected HandlerScheduledFuture newHandlerFuture(Runnable runnable, Object result) {
    return new HandlerScheduledFuture(this, handler, runnable, result);
  }

  protected HandlerScheduledFuture newHandlerFuture(Callable callable) {
    return new HandlerScheduledFuture(this, handler, callable);
  }

  public ListenableScheduledFuture b(Runnable runnable,
                                             long initialDelay,
                                             long delay, TimeUnit unit) {
    // Fixed-delay repetition is unsupported too; scheduleWithFixedDelay lands here and throws.
    throw new UnsupportedOperationException();
  }

  @Override
  public void execute(Runnable runnable) {
    // Post enqueues the runnable, so it runs later on the Handler thread and never inline on the
    // caller.
    handler.post(runnable);
  }

  @Override
  public boolean isShutdown() {
    // Always false, since shutdown throws instead of stopping anything.
    return false;
  }

  @Override
  public boolean isTerminated() {
    return false;
  }

  @Override
  public ListenableScheduledFuture schedule(Runnable command, long delay, TimeUnit unit) {
    return a(command, delay, unit);
  }

  @Override
  public ListenableScheduledFuture schedule(Callable callable, long delay, TimeUnit unit) {
    return a(callable, delay, unit);
  }

  @Override
  public ListenableScheduledFuture scheduleAtFixedRate(Runnable command,
                                             long initialDelay,
                                             long period, TimeUnit unit) {
    return a(command, initialDelay, period, unit);
  }

  @Override
  public ListenableScheduledFuture scheduleWithFixedDelay(Runnable command,
                                                long initialDelay,
                                                long delay, TimeUnit unit) {
    return b(command, initialDelay, delay, unit);
  }

  @Override
  public void shutdown() {
    throw new UnsupportedOperationException();
  }

  @Override
  public List shutdownNow() {
    throw new UnsupportedOperationException();
  }

  @Override
  public ListenableFuture submit(Runnable task) {
    return a(task);
  }

  @Override
  public ListenableFuture submit(Runnable task, Object result) {
    return a(task, result);
  }

  @Override
  public ListenableFuture submit(Callable task) {
    return a(task);
  }
}
