/*
 * Builds a gatekeeper-to-boolean map from a JSON array by position. Element i holds the value for
 * IorgGatekeeper.fromIndex(i). Positions for which fromIndex returns null are skipped.
 */
package com.facebook.iorg.common.campaignapi;

import com.facebook.iorg.common.IorgGatekeeper;
import com.google.common.collect.ImmutableMap;

import org.json.JSONArray;

public class GatekeeperConfig {
  public final ImmutableMap enabledGatekeepers;

  public GatekeeperConfig(ImmutableMap enabledGatekeepers) {
    this.enabledGatekeepers = enabledGatekeepers;
  }

  public static GatekeeperConfig fromJsonArray(JSONArray jsonArray) {
    ImmutableMap.Builder enabledGatekeepersBuilder = new ImmutableMap.Builder();
    // Any exception, such as an element getBoolean cannot read, ends the loop quietly and keeps
    // the entries gathered before it. For example, [true, "x", false] keeps only index 0.
    try {
      for (int i = 0; i < jsonArray.length(); i++) {
        IorgGatekeeper gk = IorgGatekeeper.fromIndex(i);
        if (gk != null) {
          enabledGatekeepersBuilder.put(gk, jsonArray.getBoolean(i));
        }
      }
    } catch (Exception e) {}

    return new GatekeeperConfig(enabledGatekeepersBuilder.build());
  }
}
