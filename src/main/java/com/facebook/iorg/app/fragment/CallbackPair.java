/*
 * Holds two final fields pairing a result supplier with the callback that receives its outcome.
 */
package com.facebook.iorg.app.fragment;

import com.google.common.util.concurrent.FutureCallback;

public class CallbackPair {
  public final ResultSupplier supplier;
  public final FutureCallback callback;
  public CallbackPair(ResultSupplier supplier, FutureCallback callback) {
    this.supplier = supplier;
    this.callback = callback;
  }
}
