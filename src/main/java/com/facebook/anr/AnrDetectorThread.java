/*
 * Runs a background thread that asks the watchdog to check for a stall, then waits one timeout
 * before checking again. run() holds the thread object's monitor the whole time and releases it
 * only inside wait(), so start() and stopDetector() can change the flags only while the loop is
 * waiting. A failure in the check stops the loop and is passed to the watchdog's error report.
 * start() both launches the thread and, once it is running, wakes it again.
 */
package com.facebook.anr;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.TimeUnit;

class AnrDetectorThread
  extends Thread
{
  private static final String tag = AnrDetectorThread.class.getSimpleName();
  private boolean dumpRequested;
  private AnrReport dumpTarget;
  private boolean paused;
  boolean running;
  private long timeoutSeconds;
  private final AnrWatchDog watchDog;
  
  AnrDetectorThread(AnrWatchDog paramAnrWatchDog, long timeout)
  {
    this.watchDog = paramAnrWatchDog;
    this.timeoutSeconds = timeout;
    setName("ANRDetector");
    // Priority 10 is Thread.MAX_PRIORITY.
    setPriority(10);
  }
  
  private void onDetectorError(Throwable paramThrowable)
  {
    stopDetector();
    this.watchDog.reportError("ANRDetectorThread.onDetectorError", paramThrowable);
  }
  
  public synchronized void stopDetector()
  {
    Log.d(tag, "ANRDetectorThread stopDetector called");
    this.running = false;
    // Wakes run() from wait() so the loop sees running is false instead of sleeping out the
    // timeout.
    notify();
  }
  
  public synchronized void run()
  {
    while (this.running)
    {
      if (this.dumpRequested)
      {
        this.dumpRequested = false;
        this.dumpTarget.dump(Integer.MAX_VALUE);
      }
      if (this.paused)
      {
        try
        {
          wait();
        }
        catch (InterruptedException localInterruptedException2) {}
        // Re-tests running and paused after waking, so no check runs while still paused.
        continue;
      }
      try
      {
        this.watchDog.checkAnr(this.timeoutSeconds);
      }
      catch (Exception localException)
      {
        onDetectorError(localException);
      }
      if (!this.watchDog.reportEnabled)
      {
        try
        {
          wait(TimeUnit.SECONDS.toMillis(this.timeoutSeconds));
        }
        catch (InterruptedException localInterruptedException3) {}
      }
      else
      {
        // Keep waiting for the full timeout even when woken up early, unless stopped
        long l2 = TimeUnit.SECONDS.toMillis(this.timeoutSeconds);
        // Example: a 5-second timeout gives 5000 ms; a wake-up after 1200 ms leaves 3800 ms, so
        // wait() is called again for the rest.
        while ((this.running) && (l2 > 0L))
        {
          long l3 = SystemClock.elapsedRealtime();
          try
          {
            wait(l2);
            l2 -= SystemClock.elapsedRealtime() - l3;
          }
          catch (InterruptedException localInterruptedException1)
          {
            l2 -= SystemClock.elapsedRealtime() - l3;
          }
          catch (Throwable localThrowable)
          {
            l2 -= SystemClock.elapsedRealtime() - l3;
            // Any other throwable still updates the remaining time, then ends the loop by
            // propagating.
            throw localThrowable;
          }
        }
      }
    }
    Log.d(tag, "ANRDetectorThread run loop ending");
  }
  
  @SuppressLint({"BadMethodUse-java.lang.Thread.start"})
  public synchronized void start()
  {
    this.paused = false;
    if (this.running)
    {
      Log.d(tag, "ANRDetectorThread resuming");
      notify();
    }
    else
    {
      // Setting running after super.start() still works: start() holds the monitor, so the new
      // thread's run() cannot begin until start() returns.
      super.start();
      this.running = true;
      // The first ping is posted only when the thread is launched, not on resume.
      this.watchDog.postPing();
      Log.d(tag, "ANRDetectorThread start finished");
    }
  }
}
