/*
 * Detects a stalled looper by posting the ticker as a message callback on the handler and later
 * comparing the ticker's tick with the last value seen. A shared detector thread calls checkAnr
 * once per timeout. A changed tick, or an attached debugger when that check is enabled, counts as
 * recovery and reposts the message. An unchanged tick reports an ANR carrying the looper thread's
 * stack. Reports are skipped for ignored frames or a stack identical to the last one, and are
 * gated by the listener or a cached flag.
 */
package com.facebook.anr;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class AnrWatchDog implements AnrMonitor {
  private static AnrDetectorThread detectorThread;
  private static final String tag = AnrWatchdog.class.getSimpleName();
  /**
   * Entries are "class.method" strings matched against each frame.
   */
  private static final List ignoredFrames = new IgnoredFrames();
  private int lastSeenToken;
  private boolean anrReported;
  private AnrReportSession anrCallback;
  private AnrEventListener listener;
  private boolean debuggerCheckEnabled;
  private StackTraceElement[] lastStackTrace;
  /**
   * Set when a report is made and used to time the recovery.
   */
  private long anrStartTime = -1L;
  private final Handler handler;
  private final AnrTicker tokenSource;
  private final AnrReporter reporter;

  private final Throwable anrException;

  /**
   * Set true by the only constructor; it makes the detector wait out the full timeout even after
   * early wake-ups.
   */
  final boolean reportEnabled;

  public AnrWatchDog(AnrTicker tokenSource, AnrReporter paramAnrReporter, Handler paramHandler) {
    this.handler = paramHandler;
    this.tokenSource = tokenSource;
    this.reporter = paramAnrReporter;
    this.anrException = new AnrException("ANR detected by ANRWatchdog");
    this.reportEnabled = true;
  }

  private void reportAnr(long paramLong, String paramString)
    throws IOException
  {
    // The listener hears about an ANR once per episode; onAnrRecovered clears the flag.
    if (!this.anrReported) {
      this.anrReported = true;
      if (this.listener != null) {
    	  this.listener.onAnrChanged(true);
      }
    }
    StackTraceElement[] stackTrace = this.handler.getLooper().getThread().getStackTrace();
    // A stack equal to the previous check's is not reported again while the thread stays stuck in
    // the same place.
    if ((isIgnoredStack(stackTrace)) || (Arrays.deepEquals(this.lastStackTrace, stackTrace))) {
      return;
    }
    this.lastStackTrace = stackTrace;
    if (!shouldReport()) {
      return;
    }
    // Reset for each newly reported stack, so a recovery duration counts from the latest report.
    this.anrStartTime = getElapsedTime();
    this.anrException.setStackTrace(stackTrace);
    Log.e(tag, "Generating ANR Report", this.anrException);
    
    // The third argument is true when no listener is set.
    this.reporter.report(paramLong, android.os.Process.getElapsedCpuTime(), !this.hasListener(), paramString);
  }

  /**
   * Returns true when any frame matches an ignored frame.
   */
  public static boolean isIgnoredStack(StackTraceElement[] paramArrayOfStackTraceElement) {
    boolean ignored = false;
    // An empty stack matches nothing and returns false.
    for (StackTraceElement element : paramArrayOfStackTraceElement) {
      String str = element.getClassName() + "." + element.getMethodName();
      if (ignoredFrames.contains(str)) {
    	  ignored = true;
    	  break;
      }
    }
    return ignored;
  }

  /**
   * Static and synchronized, so concurrent start() calls share one thread.
   */
  private static synchronized AnrDetectorThread getDetectorThread(AnrWatchDog watchdog) {
    // A thread that was started and has stopped is replaced, since a Thread cannot start twice.
    if (detectorThread == null
        || detectorThread.getState() != Thread.State.NEW && !detectorThread.running) {
      // The timeout is fixed at 5 seconds, and the thread keeps the watchdog that created it; a
      // later instance reuses that thread while it is still running.
      detectorThread = new AnrDetectorThread(watchdog, 5L);
    }
    return detectorThread;
  }

  private void onAnrRecovered() {
    if (this.anrReported) {
      this.anrReported = false;
      this.lastStackTrace = null;
      if (shouldReport()) {
        Log.i(tag, "Reporting ANR Dump: RECOVERED");
        // Example: a report at 10000 ms and a recovery seen at 16500 ms report 6500 ms.
        long elapsed = getElapsedTime() - this.anrStartTime;
        this.reporter.reportRecovered(elapsed);
      }
      if (this.listener != null) {
    	  this.listener.onAnrChanged(false);
      }
    }
    // Reposted on every recovery check, so each timeout gets a fresh message.
    sendWatchdogMessage();
  }

  private boolean shouldReport() {
	  boolean report;
	  if (this.hasListener()) {
		  report = this.listener.isEnabled();
	  } else {
		  // Without a listener, the cached experiment flag decides.
		  report = AnrExperiments.isAnrGkEnabled();
		  Log.i(tag, "Using cached ANR GK: " + report);
	  }
	  return report;
  }

  private boolean hasListener() {
    return this.listener != null;
  }

  private boolean isDebuggerAttached() {
	  return (this.debuggerCheckEnabled) && (Debug.isDebuggerConnected());
  }

  private void sendWatchdogMessage() {
    Message message = Message.obtain(this.handler, this.tokenSource);
    // Asynchronous messages are not held back by the looper's sync barriers; this needs API 16.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      MessageCompat.setMessageAsynchronous(message);
    }
    message.sendToTarget();
  }

  public void postPing() {
    // Setting -1 makes the first check after a ping count as recovery, unless the tick itself is
    // -1.
    this.lastSeenToken = -1;
    sendWatchdogMessage();
  }

  public void checkAnr(long paramLong) throws IOException {
    int token = this.tokenSource.getTick();
    AnrReportSession session;
    // The session is read under the instance lock, then used outside it.
    synchronized (this) {
      session = this.anrCallback;
    }
    
    if ((token != this.lastSeenToken) || (isDebuggerAttached())) {
      if (session != null) {
        session.describe(false);
      }
      onAnrRecovered();
      if (session != null) {
    	  session.onClear();
      }
    } else {
      String description = null;
      if (session != null) {
        description = session.describe(true);
        if (shouldReport()) {
        	session.onBeforeReport();
        }
      }
      reportAnr(paramLong, description);
      if (session != null) {
    	  session.onAfterReport();
      }
    }
    // Recorded on both branches, so the next check compares against this tick.
    this.lastSeenToken = token;
  }

  public void reportError(String paramString, Throwable throwable) {
	  if (this.listener != null) {
		  this.listener.onError(paramString, throwable);
	  }
  }

  public void setDebuggerCheckEnabled(boolean enabled) {
    this.debuggerCheckEnabled = enabled;
  }

  public long getElapsedTime() {
    return SystemClock.elapsedRealtime();
  }

  /**
   * Starting again resumes the shared thread while it runs, and replaces it once it has stopped.
   */
  @SuppressLint({"BadMethodUse-java.lang.Thread.start"})
  public void start() {
    getDetectorThread(this).start();
  }
}
