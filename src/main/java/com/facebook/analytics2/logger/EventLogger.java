/*
 * Appends each event that passes the filter as one JSON line to "current" in the app's analytics2
 * directory. flush renames that file into a batch named by a zero-padded timestamp and a counter,
 * so sorting the names sorts by time, and then queues an upload pass. Each pass sends the batches
 * oldest first, wrapped with app, device, process and user fields, and deletes a batch only after
 * upload returns. The first failure ends the pass and leaves that batch and the later ones for the
 * next flush.
 */
package com.facebook.analytics2.logger;

import android.util.Log;

import com.facebook.analytics2.uploader.okhttp3.OkHttp3AnalyticsUploader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Batches logged events in a file, one JSON line each, and uploads the closed batches, oldest
 * first, on its own thread; a batch that fails to upload stays for the next flush.
 */
public class EventLogger {
  private final EventLoggerBuilder settings;
  private final File dir;
  /**
   * A single thread, so upload passes never overlap and uploader is only touched there.
   */
  private final ExecutorService uploadThread = Executors.newSingleThreadExecutor();
  private OkHttp3AnalyticsUploader uploader;
  /**
   * Read on the upload thread, so each batch carries the id current at upload time, not at logging
   * time.
   */
  private volatile String userId;
  private int batchNumber;

  EventLogger(EventLoggerBuilder settings) {
    this.settings = settings;
    this.dir = settings.context.getDir("analytics2", 0);
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  /** Adds the event to the current batch; the batch is uploaded at once when the upload condition allows it. */
  public synchronized void logEvent(EventConfig event, Map<String, String> extra) {
    if (!settings.filter.apply(event)) {
      return;
    }
    try {
      JSONObject line = new JSONObject().put("name", event.name).put("time", System.currentTimeMillis())
          .put("session_id", settings.source.sessionId).put("extra", new JSONObject(extra));
      // The file is reopened in append mode for every event, so once flush has renamed it the next
      // event simply starts a new "current".
      FileWriter out = new FileWriter(new File(dir, "current"), true);
      out.write(line + "\n");
      out.close();
    } catch (IOException | JSONException e) {
      Log.w("EventLogger", "Event " + event.name + " not logged", e);
    }
    // Checked even when writing the event failed.
    if (settings.uploadCondition.a()) {
      flush();
    }
  }

  /** Closes the current batch and uploads every closed batch. */
  public synchronized void flush() {
    // If "current" is missing, the rename fails and the pass still runs for older batches.
    // batchNumber keeps names apart within the same millisecond, and 13 digits keep string order
    // equal to time order.
    new File(dir, "current").renameTo(new File(dir, String.format("%013d_%d.batch", System.currentTimeMillis(), batchNumber++)));
    uploadThread.execute(this::uploadAll);
  }

  private void uploadAll() {
    String[] batches = dir.list((d, name) -> name.endsWith(".batch"));
    Arrays.sort(batches);
    try {
      if (uploader == null) {
        // Created on the first pass through its public (Context) constructor, then reused.
        uploader = settings.uploader.getConstructor(android.content.Context.class).newInstance(settings.context);
      }
      for (String name : batches) {
        File file = new File(dir, name);
        JSONArray data = new JSONArray();
        for (String line : Files.readAllLines(file.toPath())) {
          data.put(new JSONObject(line));
        }
        JSONObject batch = new JSONObject().put("app_id", settings.config.a()).put("app_ver", settings.config.b())
            .put("build_num", settings.config.c()).put("device_id", settings.source.d())
            .put("process", settings.appInfo.a()).put("user_id", userId).put("data", data);
        uploader.upload(batch.toString());
        file.delete();
      }
    } catch (Exception e) {
      Log.w("EventLogger", "Upload stopped; batches kept for the next one", e);
    }
  }
}
