/*
 * Fetches the telephony service once at construction, then reads the registered operator afresh on
 * each call; lookup builds a new provider from the injector's context.
 */
package com.facebook.iorg.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;

/**
 * The MCC/MNC of the network the phone is registered on, or null when there is none.
 */
public class MccMncProvider {
  private final TelephonyManager telephonyManager;

  public MccMncProvider(Context context) {
    this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  public static final MccMncProvider lookup(Injector injector) {
    return new MccMncProvider(ContextProvider.getContext(injector));
  }

  public String getMccMnc() {
    String operator = telephonyManager.getNetworkOperator();
    // Both null and empty become null, so callers need only one check. Otherwise the string is the
    // 3-digit MCC followed by the 2- or 3-digit MNC.
    return operator == null || operator.isEmpty() ? null : operator;
  }
}
