/*
 * Executor that posts each submitted task to a Handler on the given Looper, so tasks run later, in
 * posting order, on that looper's thread.
 */
package com.facebook.iorg.app.zero;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class HandlerExecutor implements Executor {

  private final Handler handler;
  final ZeroFutureCallbacks owner;
  final Looper looper;
  
  HandlerExecutor(ZeroFutureCallbacks owner, Looper looper) {
    this.looper = looper;
    this.owner = owner;
    handler = new Handler(looper);
  }

  @Override
  public void execute(Runnable command) {
    handler.post(command);
  }

}
