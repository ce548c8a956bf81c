/*
 * Writes the full saved-page list to the listener's sink. An IOException is rethrown unchecked
 * because run cannot declare checked exceptions.
 */
package com.facebook.iorg.app.lib;

import java.io.IOException;

class PagesNotifyRunnable implements Runnable {

  final ExecutorPagesListener listener;
  final SavedPages pages;

  PagesNotifyRunnable(ExecutorPagesListener listener, SavedPages pages) {
    this.listener = listener;
    this.pages = pages;
  }

  @Override
  public void run() {
    try {
      this.pages.write(listener.sink);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
