package com.facebook.iorg.app.activity;

import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.SavedPages;
import com.google.a.a.ap;
import com.google.a.g.a.z;

class BookmarkStatusCallback implements z {
  final IorgMainActivity activity;
  final SavedPage page;

  BookmarkStatusCallback(IorgMainActivity mainActivity, SavedPage savedPage) {
    activity = mainActivity;
    page = savedPage;
  }

  /**
   * Refreshes the menu state and, when the stored title differs, replaces the stored entry with
   * the current page.
   */
  public void syncBookmarkStatus(SavedPages bookmarks) {
    ap result = bookmarks.findPage(page);
    activity.menu.setPageIsBookmarked(result.b());
    if (result.b()) {
      if (!((SavedPage) result.c()).getDisplayTitle().equals(page.getDisplayTitle())) {
        bookmarks.replacePage((SavedPage) result.c(), page);
      }
    }
  }

  @Override
  public void a(Object result) {
    syncBookmarkStatus((SavedPages) result);
  }

  @Override
  public void a(Throwable t) {
  }
}
