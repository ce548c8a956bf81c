/*
 * Adds a fixed page to the bookmark store once a future delivers that store: onSuccess casts the
 * result to SavedPages and addBookmark calls addOrReplaceLast with the page captured at
 * construction.
 */
package com.facebook.iorg.app.activity;

import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.SavedPages;
import com.google.common.util.concurrent.FutureCallback;

class AddBookmarkCallback implements FutureCallback {
  final IorgMainActivity activity;
  final SavedPage page;

  AddBookmarkCallback(IorgMainActivity mainActivity, SavedPage savedPage) {
    activity = mainActivity;
    page = savedPage;
  }

  public void addBookmark(SavedPages bookmarks) {
    bookmarks.addOrReplaceLast(page);
  }

  @Override
  public void onSuccess(Object result) {
    // The cast assumes the future yields SavedPages.
    addBookmark((SavedPages) result);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
