/*
 * Extracts a saved page's timestamp as a Long, so Guava ordering can sort pages by time.
 */
package com.facebook.iorg.app.lib;

import com.google.common.base.Function;

final class TimestampFunction implements Function {

  public Long getTimestamp(SavedPage savedPage) {
    return savedPage.timestamp;
  }

  @Override
  public Object apply(Object obj) {
    return getTimestamp((SavedPage) obj);
  }
}
