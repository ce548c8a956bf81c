package com.facebook.iorg.proxy;

import com.facebook.iorg.http.HttpRequest;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Answers selected requests itself instead of forwarding them.
 */
public interface RequestInterceptor {
  /**
   * When true, buildResponse supplies the reply and nothing is forwarded.
   */
  boolean shouldHandle(HttpRequest request);
  ByteBuffer buildResponse(HttpRequest request) throws IOException;
}
