/*
 * Single-method check that reports a true or false readiness result.
 */
package com.facebook.iorg.app;

public interface ReadinessCheck {

  boolean isReady();
}
