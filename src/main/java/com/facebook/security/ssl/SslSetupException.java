/*
 * A checked exception that only wraps its cause; SslFactory throws it.
 */
package com.facebook.security.ssl;

/**
 * The proxy's key store could not be loaded or turned into a TLS server socket factory.
 */
public class SslSetupException extends Exception {
  public SslSetupException(Throwable cause) {
    super(cause);
  }
}
