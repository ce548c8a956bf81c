/*
 * When a future delivers the bookmark store, sets the menu's bookmarked flag by whether the
 * captured page is found. If it is found under a different display title, the stored entry is
 * replaced with the captured page, so the saved title follows the page's current one.
 */
package com.facebook.iorg.app.activity;

import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.SavedPages;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;

class BookmarkStatusCallback implements FutureCallback {
  final IorgMainActivity activity;
  final SavedPage page;

  BookmarkStatusCallback(IorgMainActivity mainActivity, SavedPage savedPage) {
    activity = mainActivity;
    page = savedPage;
  }

  public void syncBookmarkStatus(SavedPages bookmarks) {
    Optional result = bookmarks.findPage(page);
    activity.menu.setPageIsBookmarked(result.isPresent());
    if (result.isPresent()) {
      if (!((SavedPage) result.get()).getDisplayTitle().equals(page.getDisplayTitle())) {
        bookmarks.replacePage((SavedPage) result.get(), page);
      }
    }
  }

  @Override
  public void onSuccess(Object result) {
    syncBookmarkStatus((SavedPages) result);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
