/*
 * Holds an Android package name, a compiled Pattern and an Intent together as an immutable value,
 * with a readable toString.
 */
package com.facebook.iorg.common.campaignapi;

import android.content.Intent;

import java.util.regex.Pattern;

public class IorgFreeServicePackage {
  public final String packageName;
  public final Pattern versionNameRegex;
  public final Intent intent;

  public IorgFreeServicePackage(
      String packageName,
      Pattern versionNameRegex,
      Intent intent) {
    this.packageName = packageName;
    this.versionNameRegex = versionNameRegex;
    this.intent = intent;
  }

  @Override
  public String toString() {
    // Pattern prints its source regex and Intent prints its own summary, so the output shows each
    // field in readable form.
    return "IorgFreeServicePackage{"
        + "packageName='" + packageName + '\''
        + ", versionNameRegex=" + versionNameRegex
        + ", intent=" + intent
        + '}';
  }
}
