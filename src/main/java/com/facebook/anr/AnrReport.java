/*
 * Builds each report from the custom data, device fields and a stack trace, writes it to the
 * spool, then sends every spooled report through the config's sender and deletes each one sent. As
 * the default uncaught exception handler it reports a crash on a separate thread, waits at most
 * the config's timeout, then passes the crash on to the config's handler. init must run before any
 * report is made, since createReport, the spool and the sender all rely on the config.
 */
package com.facebook.anr;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.facebook.logcat.LogcatConfig;
import com.facebook.report.config.ReportConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.Channels;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The crash reporter: builds reports with the custom data, spools them and sends the spool through
 * the config's sender.
 */
public class AnrReport implements Thread.UncaughtExceptionHandler {
  /**
   * A concurrent map, so putCustomData may run on any thread while a report copies it.
   */
  private final Map<String, String> customData = new ConcurrentHashMap<String, String>();
  private ReportConfig config;
  private Spool spool;

  synchronized void init(ReportConfig config) {
    this.config = config;
    this.spool = new Spool(new File(config.getContext().getFilesDir(), "crash_reports"));
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  public void putCustomData(String key, String value) {
    customData.put(key, value);
  }

  CrashReport createReport(String type, Throwable error) {
    CrashReport report = new CrashReport();
    // Custom data goes in first, so the fixed fields below overwrite any custom entry with the
    // same key.
    report.putAll(customData);
    report.put("report_type", type);
    report.put("app_version_code", Integer.toString(config.getVersionCode()));
    report.put("android_version", Build.VERSION.RELEASE);
    report.put("phone_model", Build.MODEL);
    report.put("time", Long.toString(System.currentTimeMillis()));
    StringWriter stack = new StringWriter();
    error.printStackTrace(new PrintWriter(stack));
    report.put("stack_trace", stack.toString());
    return report;
  }

  /** Reports an error the app survives, with a message that says where. */
  public void reportSoftError(Throwable error, String message) {
    CrashReport report = createReport("soft_error", error);
    report.put("soft_error_message", message);
    try {
      spoolAndSend(report);
    } catch (IOException e) {
      Log.w(AnrExperiments.LOG_TAG, "Cannot spool soft error", e);
    }
  }

  /** Spools the report, then sends every spooled report. */
  void spoolAndSend(CrashReport report) throws IOException {
    // The type plus a random UUID, such as "crash_" followed by a UUID, keeps file names from
    // clashing.
    spool.write(report.get("report_type") + "_" + UUID.randomUUID(), report);
    // Integer.MAX_VALUE means no limit, so reports left over from earlier runs are tried as well.
    collect(Integer.MAX_VALUE);
  }

  /** Sends up to max spooled reports, oldest first; a sent report is deleted, one that fails stays for the next run. */
  public void collect(int max) {
    SpoolIterator files = spool.iterator();
    try {
      for (int i = 0; i < max && files.hasNext(); i++) {
        SpoolFile file = files.takeNext();
        try {
          Properties properties = new Properties();
          properties.load(new InputStreamReader(Channels.newInputStream(file.randomAccessFile.getChannel()), "UTF-8"));
          CrashReport report = new CrashReport();
          for (String key : properties.stringPropertyNames()) {
            report.put(key, properties.getProperty(key));
          }
          // The file is deleted only after send returns; any exception leaves it for a later pass.
          config.getSender().send(report);
          file.file.delete();
        } catch (Exception e) {
          Log.w(AnrExperiments.LOG_TAG, "Report " + file.file.getName() + " not sent", e);
        } finally {
          // Each file is closed even when sending fails, and the iterator is closed in the outer
          // finally.
          file.close();
        }
      }
    } finally {
      files.close();
    }
  }

  /** Reports the crash, waiting at most the config's timeout for the upload, then hands on to the earlier handler. */
  @Override
  public void uncaughtException(Thread thread, Throwable error) {
    // Everything is inside a catch of Throwable, so a failure while reporting still reaches the
    // handler below.
    try {
      final CrashReport report = createReport("crash", error);
      Context context = config.getContext();
      if (LogcatConfig.isAfterCrashLogcatEnabled(context)) {
        report.put("logcat", readLogcat());
      }
      // Sending on its own thread lets join bound the wait; after the timeout this handler moves
      // on while the sender keeps running. A timeout of 0 makes join wait without limit.
      Thread sender = new Thread() {
        @Override
        public void run() {
          try {
            spoolAndSend(report);
          } catch (IOException e) {
            Log.e(AnrExperiments.LOG_TAG, "Cannot spool crash report", e);
          }
        }
      };
      sender.start();
      sender.join(config.getTimeoutMillis());
    } catch (Throwable t) {
      Log.e(AnrExperiments.LOG_TAG, "Crash report failed", t);
    }
    // The next handler comes from the config; init does not save the default handler it replaces.
    Thread.UncaughtExceptionHandler previous = config.getExceptionHandler();
    if (previous != null) {
      previous.uncaughtException(thread, error);
    }
  }

  private static String readLogcat() throws IOException {
    // -d dumps the log and exits, and -t 200 keeps only the last 200 lines. The loop reads until
    // read returns -1 at end of stream.
    Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-t", "200"});
    StringBuilder text = new StringBuilder();
    InputStreamReader in = new InputStreamReader(process.getInputStream(), "UTF-8");
    char[] buffer = new char[4096];
    for (int n; (n = in.read(buffer)) > 0; ) {
      text.append(buffer, 0, n);
    }
    in.close();
    return text.toString();
  }
}
