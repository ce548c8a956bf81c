/*
 * Listener that empties AuthTokenManager.pendingFetch once a fetch ends, so the next startFetch
 * submits anew.
 */
package com.facebook.iorg.common.b;

class ClearTokenRunnable implements Runnable {
  final AuthTokenManager manager;
  ClearTokenRunnable(AuthTokenManager manager) {
    this.manager = manager;
  }
  @Override
  public void run() {
    manager.pendingFetch = null;
  }
}
