/*
 * Immutable holder whose fields are set once; logParams is a raw ImmutableMap, so its key and
 * value types go unchecked.
 */
package com.facebook.iorg.common.zero.e;

import com.google.common.collect.ImmutableMap;

/**
 * The text of a zero dialog and the parameters logged with its events.
 */
public class ZeroDialogConfig {
  public final String title;
  public final String message;
  public final ImmutableMap logParams;

  public ZeroDialogConfig(String title, String message, ImmutableMap logParams) {
    this.title = title;
    this.message = message;
    this.logParams = logParams;
  }
}
