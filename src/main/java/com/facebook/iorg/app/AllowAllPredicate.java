/*
 * Returns true for every event config, so no event is filtered out; the predicate keeps no state.
 */
package com.facebook.iorg.app;

import com.facebook.analytics2.logger.EventConfig;
import com.google.common.base.Predicate;

/** Event filter that logs every event. */
final class AllowAllPredicate implements Predicate<EventConfig> {
  @Override
  public boolean apply(EventConfig event) {
    return true;
  }
}
