/*
 * Keeps the base open, so http and https URLs both go through.
 */
package com.facebook.report.http;

import java.net.Proxy;

/** Transport over the URL's own scheme. */
public class PlainHttpTransport extends HttpTransport {
  public PlainHttpTransport(int maxAttempts, Proxy proxy) {
    super(maxAttempts, proxy);
  }
}
