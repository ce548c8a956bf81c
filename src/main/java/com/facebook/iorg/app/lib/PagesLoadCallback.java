/*
 * Future callback for the asynchronous page load. On success it passes the result to onPagesLoaded
 * as SavedPages; on failure it rethrows the cause wrapped in RuntimeException.
 */
package com.facebook.iorg.app.lib;

import com.google.common.util.concurrent.FutureCallback;

final class PagesLoadCallback implements FutureCallback {

  public void onPagesLoaded(SavedPages pages) {
  }

  @Override
  public void onSuccess(Object result) {
    onPagesLoaded((SavedPages) result);
  }

  @Override
  public void onFailure(Throwable t) {
    throw new RuntimeException(t);
  }
}
