/*
 * Wraps the settings fragment's carrier balance query as a Callable, so an executor can run it and
 * its IO and JSON errors fail the resulting future.
 */
package com.facebook.iorg.app.fragment;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

class BalanceFetchCallable implements Callable<Double> {
  final IorgInternalSettingsFragment fragment;

  BalanceFetchCallable(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Double call() throws IOException, JSONException {
    return fragment.carrierInfo.getBalance();
  }
}
