/*
 * Future helper that checks for the main thread and attaches callbacks to futures so they run on
 * the calling thread's looper. addCallback must be called from a thread that has a Looper. Each
 * call builds its own HandlerExecutor bound to that looper, so the callback runs on that thread,
 * not on the future's thread.
 */
package com.facebook.iorg.app.zero;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.interfaces.FutureCallbacks;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.FutureCallback;

public class ZeroFutureCallbacks implements FutureCallbacks {
  public static final ZeroFutureCallbacks create(final Injector injector) {
    return new ZeroFutureCallbacks();
  }
  @Override
  public void assertMainThread() {
    // Throws IllegalStateException when called off the main thread.
    Preconditions.checkState(this.isMainThread());
  }

  @Override
  public void addCallback(ListenableFuture future, FutureCallback callback) {
    Preconditions.checkNotNull(future);
    Preconditions.checkNotNull(callback);
    Looper looper = Looper.myLooper();
    // A plain worker thread has no looper to post the callback to, so it fails here with
    // NullPointerException.
    Preconditions.checkNotNull(looper, "Must be called on a handler thread");
    Futures.addCallback(future, callback, new HandlerExecutor(this, looper));
  }
  
  @SuppressLint("InstanceMethodCanBeStatic")
  public boolean isMainThread() {
    // Compares threads rather than loopers, so this is true only on the thread that owns the main
    // looper.
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

}
