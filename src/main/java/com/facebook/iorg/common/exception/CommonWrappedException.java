/*
 * Checked CommonException subtype constructed either bare or around a cause.
 */
package com.facebook.iorg.common.exception;

public class CommonWrappedException extends CommonException {
  public CommonWrappedException() {
    super();
  }

  public CommonWrappedException(Throwable e) {
    super(e);
  }
}
