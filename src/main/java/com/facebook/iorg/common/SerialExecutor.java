/*
 * Queues commands in FIFO order and forwards them to the delegate through scheduleNext, which
 * polls the next wrapped task into activeTask.
 */
package com.facebook.iorg.common;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs submitted tasks one after another on the delegate executor.
 */
public class SerialExecutor implements Executor {
  private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
  private final Executor delegate;
  Runnable activeTask;

  public SerialExecutor(Executor delegate) {
    this.delegate = delegate;
  }

  protected synchronized void scheduleNext() {
    if ((activeTask = tasks.poll()) != null) {
      delegate.execute(activeTask);
    }
  }

  @Override
  public synchronized void execute(Runnable command) {
    // Each command is wrapped in RunAndReleaseRunnable with this executor. It starts at once only
    // while activeTask is null; otherwise it waits for a later scheduleNext.
    tasks.offer(new RunAndReleaseRunnable(this, command));
    if (activeTask == null) {
      scheduleNext();
    }
  }
}
