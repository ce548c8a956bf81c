/*
 * Holds an HTTP start line and header map, and writes them back out as text. serialize emits the
 * start line, then each header as "name: value", ending every line in CRLF, then one blank CRLF
 * line that closes the head.
 */
package com.facebook.iorg.http;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

public class HttpMessage {
  protected String mStartLine = null;
  protected HeaderMap mHeaders = new HttpHeaders();

  public static StringBuilder serialize(String startLine, HeaderMap headers) {
    final StringBuilder builder = new StringBuilder();

    builder.append(startLine).append("\r\n");
    for (Map.Entry headerLine : (List<Map.Entry>) headers.names()) {
      builder.append(headerLine.getKey())
          .append(": ")
          .append((String) headerLine.getValue())
          .append("\r\n");
    }

    builder.append("\r\n");

    return builder;
  }

  public String getStartLine() {
    return Preconditions.checkNotNull(mStartLine);
  }

  /**
   * Null or unparsable input yields 0, e.g. "42" gives 42 but "12x" gives 0.
   */
  public static long parseLongOrZero(final String s) {
    long value = 0;

    if (s != null) {
      try {
        value = Long.parseLong(s);
      } catch (NumberFormatException e) {
      }
    }

    return value;
  }

  public boolean setHeaders(HeaderMap headers) {
    mHeaders = headers;
    return true;
  }

  public boolean setStartLine(String startLine) {
    mStartLine = startLine;
    return true;
  }

  public HeaderMap copyHeaders() {
    return new HeaderMap(mHeaders);
  }
}
