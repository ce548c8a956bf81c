/*
 * Subclasses choose how a connection is opened by overriding open. post builds a fresh connection
 * for each attempt and keeps the latest failure to throw at the end.
 */
package com.facebook.report.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Posts a request body, trying up to maxAttempts times until the server answers with a 2xx code.
 */
public abstract class HttpTransport {
  private final int maxAttempts;
  private final Proxy proxy;

  HttpTransport(int maxAttempts, Proxy proxy) {
    this.maxAttempts = maxAttempts;
    this.proxy = proxy;
  }

  HttpURLConnection open(URL url) throws IOException {
    return (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
  }

  public void post(URL url, String contentType, byte[] body, String userAgent) throws IOException {
    // With a maxAttempts of zero or less the loop never runs, and this exception is the one
    // thrown.
    IOException failure = new IOException("No attempt made");
    for (int attempt = 0; attempt < maxAttempts; attempt++) {
      // open sits outside the try, so an IOException while opening ends post at once, with no
      // further attempts.
      HttpURLConnection connection = open(url);
      try {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        connection.setRequestProperty("User-Agent", userAgent);
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
        int code = connection.getResponseCode();
        // Any code from 200 to 299 succeeds. With three attempts, 500 then 503 then 200 returns,
        // while three 500s throw the last HTTP 500 error; attempts follow one another with no
        // delay.
        if (code / 100 == 2) {
          return;
        }
        failure = new IOException("HTTP " + code + " from " + url);
      } catch (IOException e) {
        failure = e;
      } finally {
        connection.disconnect();
      }
    }
    throw failure;
  }
}
