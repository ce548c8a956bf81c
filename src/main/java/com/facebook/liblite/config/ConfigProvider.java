/*
 * Supplies a token and secret pair; BugReporterConfig hands one out.
 */
package com.facebook.liblite.config;

/**
 * The client credentials a library sends to the backend.
 */
public interface ConfigProvider {
  String getToken();

  String getSecret();
}
