/*
 * Parser hooks: command-prefix and start-line checks, header check, content slices by offset, and
 * raw passthrough.
 */
package com.facebook.iorg.http;

import java.nio.ByteBuffer;

public interface HttpParserCallback {
  void onContentData(int offset, ByteBuffer buffer);
  boolean parseHeaders(HeaderMap buffer);
  boolean parseStartLine(String line);
  boolean isCommandPrefix(ByteBuffer buffer);
  void onRawData(ByteBuffer buffer);
}
