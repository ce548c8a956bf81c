/*
 * Extends the checked CommonException, so callers must still catch or declare it.
 */
package com.facebook.iorg.common.exception;

public class CommonRuntimeException extends CommonException {
  public CommonRuntimeException() {
    super();
  }

  public CommonRuntimeException(String message) {
    super(message);
  }

  public CommonRuntimeException(Throwable e) {
    super(e);
  }
}
