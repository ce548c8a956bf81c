/*
 * Pairs each gatekeeper constant with its string id, and resolves constants either from their
 * position in declaration order or from that string.
 */
package com.facebook.iorg.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Gatekeeper names, addressable by index or by name.
 */
public enum IorgGatekeeper {
  FBSA1_SHOW_SYSTEM_NOTIFICATIONS_TOGGLE("fbs_bsia_show_system_notifications_in_settings"),
  FBSA1_ALLOW_LAST_MILE_ENCRYPTION("bsia_allow_last_mile_encryption"),
  FBSA1_ENABLE_WEBVIEW_SECURE_SETTINGS("iorg_app_enable_webview_secure_settings"),

  FBSA2_ENFORCE_SAME_APP_PROXY_REQUESTS("fbsa2_enforce_same_app_proxy_requests"),
  FBSA2_ENCODE_REQUEST_HEADERS("fbsa2_encode_request_headers"),
  FBSA2_MSISDN_FLOW_DIALOG("fbsa2_msisdn_flow_dialog")
  ;

  public final String gatekeeperString;

  IorgGatekeeper(String gkStringId) {
    this.gatekeeperString = gkStringId;
  }

  /**
   * Too high an index returns null: with the six constants here, 6 gives null and 5 gives
   * FBSA2_MSISDN_FLOW_DIALOG. A negative index throws ArrayIndexOutOfBoundsException.
   */
  public static IorgGatekeeper fromIndex(int idx) {
    IorgGatekeeper[] gks = IorgGatekeeper.values();
    return (idx < gks.length) ? gks[idx] : null;
  }

  /**
   * Linear scan; an unknown or null string returns null.
   */
  public static IorgGatekeeper fromGatekeeperString(String gkString) {
    for (IorgGatekeeper gk : IorgGatekeeper.values()) {
      if (gk.gatekeeperString.equals(gkString)) {
        return gk;
      }
    }
    return null;
  }

  /**
   * Builds a new mutable list on each call, in declaration order, so position i matches
   * fromIndex(i).
   */
  public static List<String> getGatekeeperStrings() {
    List<String> strings = new ArrayList<String>();
    for (IorgGatekeeper gk : IorgGatekeeper.values()) {
      strings.add(gk.gatekeeperString);
    }

    return strings;
  }
}
