/*
 * Adapts the generic parser to requests by acting as its own callback. Each start line creates a
 * fresh HttpRequest, the finished headers are stored on it, and content slices are forwarded to
 * the listener together with that current request; raw bytes go to the listener alone.
 */
package com.facebook.iorg.http;

import com.facebook.debug.log.DebugLog;

import java.nio.ByteBuffer;

/**
 * Request parser that acts as its own callback and fills a new HttpRequest for each message on
 * this parser.
 */
public class HttpRequestParser extends HttpParser implements HttpParserCallback {
  /**
   * Seven, the length of "CONNECT"; isCommandPrefix needs this many bytes before it looks at any.
   */
  public static final int COMMAND_LENGTH = HttpMethod.CONNECT.name().length();

  private HttpRequest mRequest;
  private HttpRequestListener mListener;

  public HttpRequestParser(HttpRequestListener listener) {
    super.setListener(this);

    mListener = listener;
    mRequest = new HttpRequest();
  }

  /* HttpParserCallback methods */
  @Override
  public void onContentData(int offset, ByteBuffer buffer) {
    mListener.onContent(mRequest, offset, buffer);
  }

  @Override
  public boolean parseHeaders(HeaderMap buffer) {
    return mRequest.setHeaders(buffer);
  }

  @Override
  public boolean parseStartLine(String line) {
    mRequest = new HttpRequest();
    return mRequest.setStartLine(line);
  }

  @Override
  public boolean isCommandPrefix(ByteBuffer buffer) {
    // Fewer than seven buffered bytes count as not a command, so a first feed of "GET /" (5 bytes)
    // sends the parser into raw mode.
    if (buffer.remaining() < COMMAND_LENGTH) {
      return false;
    }

    final byte[] slice = new byte[COMMAND_LENGTH];

    // Advances the buffer by seven bytes; the parser restores the position after this call.
    buffer.get(slice);
    DebugLog.log(HttpRequestParser.class, "isCommandValid: %d:%d:%d:%d", slice[0], slice[1], slice[2], slice[3]);

    return (
      (slice[0] == 'G' && slice[1] == 'E' && slice[2] == 'T') ||
      (slice[0] == 'P' && slice[1] == 'O' && slice[2] == 'S' && slice[3] == 'T') ||
      (slice[0] == 'P' && slice[1] == 'U' && slice[2] == 'T') ||
      (slice[0] == 'D' && slice[1] == 'E' && slice[2] == 'L' && slice[3] == 'E' && slice[4] == 'T' && slice[5] == 'E') ||
      (slice[0] == 'C' && slice[1] == 'O' && slice[2] == 'N' && slice[3] == 'N' && slice[4] == 'E' && slice[5] == 'C' && slice[6] == 'T'));
  }

  @Override
  public void onRawData(ByteBuffer buffer) {
    mListener.onRawData(buffer);
  }
}
