/*
 * Unchecked error the parser throws on bad chunk size or buffer bounds.
 */
package com.facebook.iorg.http;

public class ParseBufferException extends RuntimeException {
  public ParseBufferException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }
}
