/*
 * Checked base exception offering no-argument, message and cause constructors.
 */
package com.facebook.iorg.common.exception;

public class CommonException extends Exception {
  public CommonException() {
    super();
  }

  public CommonException(String message) {
    super(message);
  }

  public CommonException(Throwable e) {
    super(e);
  }
}
