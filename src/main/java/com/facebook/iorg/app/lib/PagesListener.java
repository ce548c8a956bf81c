/*
 * Callback told after each change to a SavedPages list, receiving that list.
 */
package com.facebook.iorg.app.lib;

public interface PagesListener {

  public void onPagesChanged(SavedPages destinations);
}
