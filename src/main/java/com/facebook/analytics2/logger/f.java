/*
 * Asked after every logged event; true makes EventLogger flush at once.
 */
package com.facebook.analytics2.logger;

/** Upload condition: whether batched events may be uploaded now. */
public interface f {
  boolean a();
}
