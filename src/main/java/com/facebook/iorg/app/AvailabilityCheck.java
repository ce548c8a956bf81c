/*
 * Single-method check that reports a true or false availability result.
 */
package com.facebook.iorg.app;

public interface AvailabilityCheck {

  boolean isAvailable();
}
