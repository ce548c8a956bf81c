/*
 * Wraps one queued task so that its SerialExecutor moves on once the task ends.
 */
package com.facebook.iorg.common;

/**
 * Runs a task of a SerialExecutor, then lets the executor start the next one.
 */
final class RunAndReleaseRunnable implements Runnable {
  private final SerialExecutor owner;
  private final Runnable task;

  RunAndReleaseRunnable(SerialExecutor owner, Runnable task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      task.run();
    } finally {
      // In a finally, so the next task is scheduled even when this one throws.
      owner.scheduleNext();
    }
  }
}
