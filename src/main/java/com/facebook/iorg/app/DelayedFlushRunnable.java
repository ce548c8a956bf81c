/*
 * Runnable the scheduler posts with a delay; running it makes the scheduler flush its listeners.
 */
package com.facebook.iorg.app;

class DelayedFlushRunnable implements Runnable {
  final DeferredShowScheduler scheduler;

  DelayedFlushRunnable(DeferredShowScheduler scheduler) {
    this.scheduler = scheduler;
  }

  @Override
  public void run() {
    this.scheduler.flushListeners();
  }
}
