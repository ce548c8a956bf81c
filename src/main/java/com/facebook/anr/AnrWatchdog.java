package com.facebook.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * A watchdog timer that detects when an ANR event happens in the
 * application. It can cope with the application being debugged and will not
 * falsely trigger when a breakpoint is hit.
 * <p>
 * This solution relies on a secondary thread giving the main thread a task at
 * regular intervals. If the main thread has not responded in the allotted time,
 * then an ANR event is triggered.
 */
public class AnrWatchdog implements AnrMonitor {

  /** Log identifier */
  private static final String TAG = AnrWatchdog.class.getSimpleName();

  /** The timer instance */
  private static AnrWatchdog instance;

  /** Stack traces we don't care about. */
  private static final List<String> BLACKLIST = new AnrBlacklist();

  /** Application's handler */
  private final Handler handler;
  /** Runnable posted periodically to the handler */
  private final AnrTicker ticker;
  /** Performs the report */
  private final AnrReporter reporter;
  /** The ANR error */
  private final Throwable anrError;

  /** Whether we should pay attention if a debugger is attached */
  private boolean debuggerCheck;
  /** Tracks the state of timing */
  private AnrState state = AnrState.NO_ANR_DETECTED;
  /** First time the ANR was detected */
  private long reportTime = -1;
  /** Time the main thread has been unresponsive */
  private long unresponsiveMs;
  /** Thread priority used while detecting */
  int normalPriority;
  /** Thread priority used while dumping */
  int dumpPriority;
  /** The ANR event listener */
  private AnrEventListener listener;
  /** Provides updates to the report */
  private AnrReportSession reportSession;
  /** The detector thread pings this watchdog on every tick */
  private AnrDetectorThread2 detector;
  /** The last ticker tick processed */
  private int lastTick;

  /**
   * Get the singleton instance.
   * 
   * @param handler
   * @param ticker
   * @param reporter
   * @param normalPriority
   * @param dumpPriority
   * @return the instance
   */
  public synchronized static AnrWatchdog getInstance(
    AnrTicker ticker,
    AnrReporter reporter,
    Handler handler,
    int normalPriority,
    int dumpPriority
  ) {
    // Later calls return the first instance and ignore their arguments.
    if (AnrWatchdog.instance == null) {
      AnrWatchdog.instance = new AnrWatchdog(ticker, reporter, handler, normalPriority, dumpPriority);
    }
    return instance;
  }

  /**
   * ANR detection timer
   * 
   * @param handler Application's handler
   * @param ticker Runnable posted periodically to the handler
   * @param reporter Performs the report
   * @param normalPriority
   * @param dumpPriority
   * 
   */
  private AnrWatchdog(
    AnrTicker ticker,
    AnrReporter reporter,
    Handler handler,
    int normalPriority,
    int dumpPriority
  ) {
    super();
    this.handler = handler;
    this.ticker = ticker;
    this.reporter = reporter;
    this.anrError = new AnrException("ANR detected by ANRWatchdog");
    this.normalPriority = normalPriority;
    this.dumpPriority = dumpPriority;
  }

  /**
   * Called by {@link #tick(long)} when a reportable ANR is detected.
   * 
   * @param unresponsiveMs the detection interval passed to tick
   * @param stackTrace the main thread's stack trace
   * @param session the report session, may be null
   * @param msg the session's description
   * @throws IOException
   */
  private void reportAnr(long unresponsiveMs, StackTraceElement[] stackTrace, AnrReportSession session, String msg)
  throws IOException {
    if (session != null) {
      session.onBeforeReport();
    }

    // Start time of the reported ANR, used by clearAnrState to compute how long it lasted.
    this.reportTime = this.elapsedRealtime();
    this.anrError.setStackTrace(stackTrace);
    Log.e(TAG, "Generating ANR Report", anrError);
    // The third argument is true only when no listener is set.
    this.reporter.report(unresponsiveMs, Process.getElapsedCpuTime(), !hasListener(), msg);

    if (session != null) {
      session.onAfterReport();
    }
  }

  /**
   * Determine whether an ANR in the given stack trace should be ignored
   * 
   * @param stackTrace
   * @return whether the report should be ignored.
   */
  public static boolean isBlacklisted(StackTraceElement[] stackTrace) {
    boolean blacklisted = false;
    for (final StackTraceElement element : stackTrace) {
      String name = element.getClassName() + "." + element.getMethodName();
      if (BLACKLIST.contains(name)) {
        blacklisted = true;
        break;
      }
    }
    return blacklisted;
  }

  /**
   * Ensure that a detector's there
   * 
   * @param watchdog the watchdog instance
   * @return the newly created or existing detector
   */
  private synchronized AnrDetectorThread2 ensureDetector(final AnrWatchdog watchdog) {
    // A new thread is created when the old one was started and has stopped, since a Thread cannot
    // be started twice.
    if (detector == null || (detector.started.get()) && !detector.running) {
      // Detection interval is fixed at 5000 ms, matching the 5000 ms threshold in tick, so one
      // missed tick is enough to detect.
      detector = new AnrDetectorThread2(watchdog, 5000);
    }
    return detector;
  }

  private void clearAnrState() {
    // Recovery is reported only for a reported ANR; a blacklisted one clears silently.
    if (state == AnrState.REPORTABLE_ANR_DETECTED) {
      if (isReportingEnabled()) {
        Log.i(TAG, "Reporting ANR Dump: RECOVERED");
        long anrDuration = this.elapsedRealtime() - this.reportTime;
        this.reporter.reportRecovery(anrDuration);
      }
      if (listener != null) {
        listener.onAnrChanged(false);
      }
    }

    // and reset everything
    this.state = AnrState.NO_ANR_DETECTED;
    // Each time the main thread is found responsive, the next ticker run is queued.
    postTick();
  }

  private boolean isReportingEnabled() {
    boolean enabled = false;
    if (hasListener()) {
      enabled = listener.isEnabled();
    } else {
      // Without a listener the decision falls back to AnrExperiments.
      enabled = AnrExperiments.isEnabled();
      Log.i(TAG, "Using cached ANR GK: " + enabled);
    }
    return enabled;
  }

  private boolean hasListener() {
    return this.listener != null;
  }

  private boolean isDebuggerAttached() {
    // Debugger presence suppresses detection only when the check has been enabled.
    return debuggerCheck && Debug.isDebuggerConnected();
  }

  /**
   * Posts the ticker to the handler, as an asynchronous message where
   * supported.
   */
  private void postTick() {
    Message msg = Message.obtain(handler, ticker);
    // The asynchronous flag is only set where the API exists.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
      MessageHelper.setAsynchronous(msg);
    }
    handler.sendMessage(msg);
  }

  /**
   * Resets the tick tracking and posts a new tick
   */
  public void reset() {
    // reset the last measured tick
    this.lastTick = -1;
    // schedule a new tick
    postTick();
    // reportSession is read and used under the lock, as in tick.
    synchronized (this) {
      if (reportSession != null) {
        reportSession.onClear();
      }
    }
  }

  /**
   * Called every detection interval
   * 
   * @param unresponsiveMs the detection interval
   */
  public void tick(final long unresponsiveMs) throws IOException {
    // Ticker wraps at 10, so exactly 10 runs between checks look like no run; the message is
    // posted once per clear, so normally at most one run occurs.
    int tick = ticker.getTick();

    final AnrReportSession session;
    synchronized (this) {
      session = this.reportSession;
    }
    // If the handler ran the ticker since the last check, or a debugger is
    // attached, the main thread is not considered blocked.
    boolean receivedTick = tick != lastTick;
    if (receivedTick || isDebuggerAttached()) {
      // the watchdog is active; don't report ANR
      this.unresponsiveMs = 0L;
    } else {
      // Accumulates blocked time across intervals; with 5000 ms ticks the first missed tick
      // reaches the threshold.
      this.unresponsiveMs += unresponsiveMs;
    }

    // Zero means a tick arrived or a debugger is attached; the ANR state clears and a fresh tick
    // is posted.
    if (this.unresponsiveMs == 0L) {

      if (session != null) {
        session.describe(false);
      }

      // Clearing may report recovery, so it runs at dump priority.
      Process.setThreadPriority(dumpPriority);
      clearAnrState();
      Process.setThreadPriority(normalPriority);

      if (session != null) {
        session.onClear();
      }

    } else if (this.unresponsiveMs >= 5000L) {

      String msg = null;

      // An ongoing reported ANR is reported only once; later intervals just update the
      // description.
      if (state == AnrState.REPORTABLE_ANR_DETECTED) {

        if (session != null) {
          // update a message on an existing reportable report
          session.describe(true);
        }

      } else if (state == AnrState.NO_ANR_DETECTED) {

        // Stack is captured from the looper's thread, the one that fails to run the ticker.
        final StackTraceElement[] stackTrace = this.handler.getLooper().getThread().getStackTrace();
        if (!isBlacklisted(stackTrace)) {
          this.state = AnrState.REPORTABLE_ANR_DETECTED;
          if (listener != null) {
            listener.onAnrChanged(true);
          }
          if (session != null) {
            msg = session.describe(true);
          }

          // State and listener change even when reporting is disabled; only the report itself is
          // gated.
          if (isReportingEnabled()) {
            Process.setThreadPriority(dumpPriority);
            reportAnr(unresponsiveMs, stackTrace, session, msg);
            Process.setThreadPriority(normalPriority);
          }
        } else {
          // mark the ANR as blacklisted
          state = AnrState.BLACKLISTED_ANR_DETECTED;
        }
      }
    }

    // No new tick is posted while blocked; the one already queued advances the count when the main
    // thread runs again.
    lastTick = tick;
  }

  /**
   * Notify the listener of an error
   */
  public void reportError(final String msg, final Throwable t) {
    if (listener != null) {
      listener.onError(msg, t);
    }
  }

  /** {@inheritDoc} */
  @Override
  public void setDebuggerCheckEnabled(boolean debuggerCheck) {
    this.debuggerCheck = debuggerCheck;
  }

  /** Milliseconds since boot */
  public long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
  }

  /** {@inheritDoc} */
  @Override
  public void start() {
    ensureDetector(this).startDetector();
  }

}
