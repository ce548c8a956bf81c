/*
 * Supplies an untyped result on demand; LanguageLoadTask returns a campaign future.
 */
package com.facebook.iorg.app.fragment;

public interface ResultSupplier {
  public Object get();
}
