package com.facebook.di;

/**
 * Unchecked exception thrown by LocalInjector.failLocalInjection, so callers need not declare it.
 */
public class LocalInjectionException extends RuntimeException {
  public LocalInjectionException() {}
  
  public LocalInjectionException(String message) {
    super(message);
  }
}
