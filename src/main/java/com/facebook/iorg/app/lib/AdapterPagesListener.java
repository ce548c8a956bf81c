/*
 * Bridges page-list changes to a PagesAdapter. Each change refreshes its rows, and when the list
 * has no pages left the adapter's empty listener is told.
 */
package com.facebook.iorg.app.lib;

class AdapterPagesListener implements PagesListener {

  final PagesAdapter adapter;

  AdapterPagesListener(PagesAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onPagesChanged(SavedPages pages) {
    adapter.notifyDataSetChanged();
    if (pages.size() == 0) {
      adapter.emptyListener.onEmpty();
    }
  }
}
