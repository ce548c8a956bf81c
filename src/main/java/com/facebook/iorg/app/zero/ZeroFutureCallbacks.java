package com.facebook.iorg.app.zero;

import android.annotation.SuppressLint;
import android.os.Looper;

import com.facebook.inject.Injector;
import com.facebook.iorg.common.zero.interfaces.FutureCallbacks;
import com.google.a.a.au;
import com.google.a.g.a.ac;
import com.google.a.g.a.am;
import com.google.a.g.a.z;

public class ZeroFutureCallbacks implements FutureCallbacks {
  public static final ZeroFutureCallbacks create(final Injector injector) {
    return new ZeroFutureCallbacks();
  }
  @Override
  public void assertMainThread() {
    au.b(this.isMainThread());
  }

  /**
   * The callback runs on the looper of the calling thread. A thread without a looper is rejected
   * with the message below.
   */
  @Override
  public void addCallback(am future, z callback) {
    au.a(future);
    au.a(callback);
    Looper looper = Looper.myLooper();
    au.a(looper, "Must be called on a handler thread");
    ac.a(future, callback, new HandlerExecutor(this, looper));
  }
  
  @SuppressLint("InstanceMethodCanBeStatic")
  public boolean isMainThread() {
    // True only when called on the thread that owns the main looper.
    return Looper.getMainLooper().getThread() == Thread.currentThread();
  }

}
