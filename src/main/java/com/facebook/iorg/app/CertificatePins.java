/*
 * Returns OkHttp's shared CertificatePinner.DEFAULT on every call for the app's clients to
 * install.
 */
package com.facebook.iorg.app;

import okhttp3.CertificatePinner;

/**
 * Certificate pins of the app's HTTP clients. No pins for the service's hosts are known to this
 * build, so connections are checked against the platform's trusted authorities only.
 */
final class CertificatePins {
  static CertificatePinner get() {
    return CertificatePinner.DEFAULT;
  }
}
