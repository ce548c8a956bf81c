/*
 * Wraps a ListenableFutureTask so it can be posted to a Handler: run executes the task on the
 * Handler thread, and every Future and listener call is forwarded to the task through delegate.
 * get refuses to block on the Handler's own thread unless the task is done. Ordering and
 * remaining-delay queries throw.
 */
package com.facebook.iorg.common.a;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListenableScheduledFuture;
import com.google.common.util.concurrent.ForwardingListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A ScheduledFuture implementation that can send a Runnable or Callable via a Handler.
 */
class HandlerScheduledFuture extends ForwardingListenableFuture implements ListenableScheduledFuture, Runnable {
  private final ListenableFutureTask delegate;
  final HandlerExecutorService executor;
  private final Handler handler;

  public HandlerScheduledFuture(HandlerExecutorService executor, Handler handler,
      Runnable runnable, Object result) {
    this.executor = executor;
    this.handler = handler;
    this.delegate = ListenableFutureTask.create(runnable, result);
  }

  public HandlerScheduledFuture(HandlerExecutorService executor,
      Handler handler, Callable callable) {
    this.executor = executor;
    this.handler = handler;
    this.delegate = ListenableFutureTask.create(callable);
  }

  private boolean isOnHandlerThread() {
    // Looper.myLooper is null on threads without a Looper, so those threads never count as the
    // Handler thread.
    return Looper.myLooper() == handler.getLooper();
  }

  private void checkNotOnHandlerThread() {
    // The task can only run on this thread, so waiting here for an unfinished task would never
    // return; a finished task is returned normally.
    if (!isDone()) {
      throw new IllegalStateException(
          "Must not call get() function from this Handler thread. Will deadlock!");
    }
  }

  public int compareDelayed(Delayed o) {
    throw new UnsupportedOperationException();
  }

  @Override
  protected com.google.common.util.concurrent.ListenableFuture delegate() {
    return getDelegate();
  }

  @Override
  public void addListener(Runnable runnable, Executor executor) {
    getDelegate().addListener(runnable, executor);
  }

  protected Object b() {
    return getDelegate();
  }

  protected ListenableFutureTask getDelegate() {
    return delegate;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    // The interrupt request is ignored. The post stays queued in the Handler, but running a
    // cancelled FutureTask does nothing.
    return super.cancel(false);
  }

  @Override
  public int compareTo(Object o) {
    return compareDelayed((Delayed) o);
  }

  @Override
  public Object get() throws InterruptedException, ExecutionException {
    if (isOnHandlerThread()) {
      checkNotOnHandlerThread();
    }
    return super.get();
  }

  @Override
  public Object get(long timeout, TimeUnit unit)
      throws InterruptedException, ExecutionException, TimeoutException {
    // An unfinished task makes the timed get throw too, instead of waiting out the timeout.
    if (isOnHandlerThread()) {
      checkNotOnHandlerThread();
    }
    return super.get(timeout, unit);
  }

  @Override
  public long getDelay(TimeUnit unit) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void run() {
    // Runs the task and completes the future, which hands the added listeners to their executors.
    getDelegate().run();
  }
}
