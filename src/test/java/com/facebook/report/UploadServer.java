/*
 * Starts the stub upload server as a child process on a free port and turns the JSON lines it logs
 * into plain text that tests can match. The constructor returns only once the port accepts
 * connections. url gives the base address that tests hand to the app. next polls the log and keeps
 * a read position, so each logged request is returned at most once, in order. close stops the
 * process.
 */
package com.facebook.report;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs stubs/uploads.py for the upload tests and reads what it keeps, each request as
 * "POST path?query\nUser-Agent\n" and a "name=value\n" line per field (a file's value is its name).
 */
public class UploadServer implements AutoCloseable {
  private final Process process;
  private final File log;
  private final int port;
  /**
   * Index of the next unread log line, shared by all calls to next, so a request skipped for its
   * path is never returned later.
   */
  private int read;

  public UploadServer() throws Exception {
    // Binding port 0 lets the OS pick a free port; the socket is closed at once so the child
    // process can bind that port.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    log = File.createTempFile("uploads", ".jsonl");
    log.deleteOnExit();
    process = new ProcessBuilder("python3", "stubs/uploads.py", "" + port, log.getPath()).start();
    // Tries up to 201 connections 50 ms apart, about ten seconds, and rethrows the last connection
    // error if the server never listens.
    for (int i = 0; ; i++) {
      try (Socket s = new Socket("127.0.0.1", port)) {
        return;
      } catch (IOException e) {
        if (i == 200) {
          throw e;
        }
        Thread.sleep(50);
      }
    }
  }

  public String url() {
    return "http://127.0.0.1:" + port;
  }

  public String next(long seconds) throws Exception {
    return next("", seconds);
  }

  /** The next request to a path starting with path (others, such as the app's analytics, skipped), or null after seconds. */
  public String next(String path, long seconds) throws Exception {
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
    do {
      // Splitting with limit -1 keeps a trailing empty element, so the last element is either that
      // empty tail or a line still being written; the loop below leaves it for a later pass.
      String[] lines = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n", -1);
      while (read < lines.length - 1) {
        JSONObject request = new JSONObject(lines[read++]);
        if (request.getString("path").startsWith(path)) {
          return text(request);
        }
      }
      Thread.sleep(50);
    } while (System.nanoTime() < end);
    return null;
  }

  private static String text(JSONObject request) throws JSONException {
    StringBuilder b = new StringBuilder("POST " + request.getString("path"));
    JSONObject query = request.getJSONObject("query");
    for (Iterator<String> names = query.keys(); names.hasNext(); ) {
      String name = names.next();
      // The first query parameter gets '?' and later ones '&', so a query of {app_id: X} on
      // /crash_logs gives "POST /crash_logs?app_id=X".
      b.append(b.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(query.getString(name));
    }
    b.append('\n').append(request.optString("user_agent")).append('\n');
    for (String part : new String[] {"fields", "files"}) {
      JSONObject values = request.getJSONObject(part);
      for (Iterator<String> names = values.keys(); names.hasNext(); ) {
        String name = names.next();
        Object value = values.get(name);
        // A file entry is a JSON object and is printed by its filename; a plain field value is
        // printed as it is.
        b.append(name).append('=').append(value instanceof JSONObject ? ((JSONObject) value).getString("filename") : value).append('\n');
      }
    }
    return b.toString();
  }

  @Override
  public void close() {
    process.destroy();
  }
}
