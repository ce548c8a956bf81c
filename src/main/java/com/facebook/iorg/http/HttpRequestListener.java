/*
 * Gets a request's content slices by offset, or raw unparsed bytes.
 */
package com.facebook.iorg.http;

import java.nio.ByteBuffer;

public interface HttpRequestListener {
  void onRawData(ByteBuffer data);
  void onContent(HttpRequest request, int offset, ByteBuffer data);
}
