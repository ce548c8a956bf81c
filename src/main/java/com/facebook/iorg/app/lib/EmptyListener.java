package com.facebook.iorg.app.lib;

/**
 * Classes that are interested in knowing if the list has become empty may register for
 * notifications of empty events by implementing this interface.
 */
public interface EmptyListener {

  public void onEmpty();
}
