package com.facebook.iorg.app.fbs2;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.iorg.common.settings.values.CodeValue;

/**
 * Listens for settings events and refreshes the omnibar whenever one arrives.
 */
class OmnibarResultListener extends EventSubscriber {

  final Fbs2OmnibarWithMenu omnibar;

  OmnibarResultListener(Fbs2OmnibarWithMenu omnibar) {
    this.omnibar = omnibar;
  }

  @Override
  public Class getEventClass() {
    return CodeValue.class;
  }

  /**
   * Settings events may arrive off the UI thread, so the view work is posted to the omnibar's
   * handler.
   */
  public void onResult(CodeValue result) {
    // Refresh the omnibar on its handler's thread.
    omnibar.handler.post(new RefreshOmnibarRunnable(this));
  }

  @Override
  public void onEvent(Event event) {
    // The cast relies on getEventClass limiting delivery to CodeValue events.
    onResult((CodeValue) event);
  }
}
