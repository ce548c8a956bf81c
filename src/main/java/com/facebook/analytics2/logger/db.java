/*
 * Holds the session state for EventLogger. build sets logger, a() flushes it if one is set, and
 * b() replaces sessionId with a new random UUID. Both fields are volatile because they are read
 * and written on different threads.
 */
package com.facebook.analytics2.logger;

import java.util.UUID;

/**
 * Session source: the device id, a session id renewed when the app comes to the foreground, and
 * the upload of what is batched when it goes to the background.
 */
public abstract class db {
  volatile EventLogger logger;
  volatile String sessionId = UUID.randomUUID().toString();

  /** The device id sent with each batch. */
  protected abstract String d();

  /** The app went to the background. */
  public void a() {
    if (logger != null) {
      logger.flush();
    }
  }

  /** The app came to the foreground. */
  public void b() {
    sessionId = UUID.randomUUID().toString();
  }
}
