/*
 * Refuses any URL whose connection is not HTTPS before a byte is sent. Because HttpTransport.post
 * opens the connection outside its retry handling, the refusal is thrown on the first attempt.
 */
package com.facebook.report.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/** Transport that only sends over TLS. */
public class SecureHttpTransport extends HttpTransport {
  public SecureHttpTransport(int maxAttempts, Proxy proxy) {
    super(maxAttempts, proxy);
  }

  @Override
  HttpURLConnection open(URL url) throws IOException {
    HttpURLConnection connection = super.open(url);
    if (!(connection instanceof HttpsURLConnection)) {
      throw new IOException("Not a TLS URL: " + url);
    }
    return connection;
  }
}
