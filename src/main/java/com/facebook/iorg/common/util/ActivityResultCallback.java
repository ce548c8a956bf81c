/*
 * Generic over both the result-code type and the data type.
 */
package com.facebook.iorg.common.util;

/**
 * Receives the result of an activity started for a result.
 */
public interface ActivityResultCallback<C, D> {
  void onActivityResult(C resultCode, D data);
}
