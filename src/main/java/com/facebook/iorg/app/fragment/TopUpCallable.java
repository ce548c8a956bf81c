/*
 * Parses the top-up amount typed into the settings fragment and asks the carrier for the balance
 * after adding it.
 */
package com.facebook.iorg.app.fragment;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;

class TopUpCallable implements Callable<Double> {
  final IorgInternalSettingsFragment fragment;

  TopUpCallable(IorgInternalSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public Double call() throws IOException, JSONException {
    // A blank or non-numeric entry throws NumberFormatException here, which fails the future just
    // like the declared exceptions.
    double toAdd = Double.parseDouble(fragment.getTopUpText());
    return fragment.carrierInfo.getBalanceAfterTopup(toAdd);
  }
}
