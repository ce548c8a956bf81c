/*
 * Checked exception for web action decode or dispatch failures, optionally carrying the underlying
 * cause.
 */
package com.facebook.iorg.app.fbs2.actions;

public class WebActionException extends Exception {
  public WebActionException(String errorMessage) {
    super(errorMessage);
  }

  public WebActionException(String errorMessage, Throwable t) {
    super(errorMessage, t);
  }
}
