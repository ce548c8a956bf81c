/*
 * A checked exception that only wraps its cause; ProxyCertVerifier throws it.
 */
package com.facebook.ssl.proxy;

/**
 * The proxy's own certificate could not be read to compare against.
 */
public class CertVerificationException extends Exception {
  public CertVerificationException(Throwable cause) {
    super(cause);
  }
}
