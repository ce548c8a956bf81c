package com.facebook.iorg.app.fragment;

import com.facebook.iorg.app.lib.SavedPages;
import com.google.common.util.concurrent.FutureCallback;

/** Callback that shows the pages in the fragment once they have loaded. */
/* package */ class LoadedPagesCallback implements FutureCallback<SavedPages> {

  final SavedPagesFragment fragment;

  /* package */ LoadedPagesCallback(SavedPagesFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(SavedPages pages) {
    // This runs on the main thread executor, so showPages can touch views directly.
    fragment.showPages(pages);
  }

  @Override
  public void onFailure(Throwable t) {
    // Failures are ignored.
  }
}
