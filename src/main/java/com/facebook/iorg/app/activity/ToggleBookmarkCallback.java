/*
 * Toggles the captured page in the bookmark store delivered by a future. A found page is removed;
 * otherwise it is added with addOrReplaceLast. Then a short toast reports which change happened,
 * and the menu's bookmarked flag is set to the new state.
 */
package com.facebook.iorg.app.activity;

import android.widget.Toast;

import com.facebook.R;
import com.facebook.iorg.app.lib.SavedPage;
import com.facebook.iorg.app.lib.SavedPages;
import com.google.common.util.concurrent.FutureCallback;

class ToggleBookmarkCallback implements FutureCallback {
  final IorgMainActivity activity;
  final SavedPage page;

  ToggleBookmarkCallback(IorgMainActivity mainActivity, SavedPage savedPage) {
    activity = mainActivity;
    page = savedPage;
  }

  public void toggleBookmark(SavedPages bookmarks) {
    boolean inBookmarks = bookmarks.findPage(page).isPresent();
    int resId;
    if (inBookmarks) {
      bookmarks.removePage(page);
      resId = R.string.iorg_bookmark_removed;
    } else {
      bookmarks.addOrReplaceLast(page);
      resId = R.string.iorg_bookmark_added;
    }
    Toast.makeText(
        activity.getApplicationContext(),
        resId,
        Toast.LENGTH_SHORT).show();
    // The flag is the negation of the state read before the change; for example, a page found
    // before is removed, so the flag becomes false.
    activity.menu.setPageIsBookmarked(!inBookmarks);
  }

  @Override
  public void onSuccess(Object result) {
    toggleBookmark((SavedPages) result);
  }

  @Override
  public void onFailure(Throwable t) {
  }
}
