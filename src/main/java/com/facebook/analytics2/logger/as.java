/*
 * Supplies the value EventLogger puts in each batch's process field.
 */
package com.facebook.analytics2.logger;

/** Names the process that logs, sent with each batch. */
public interface as {
  String a();
}
