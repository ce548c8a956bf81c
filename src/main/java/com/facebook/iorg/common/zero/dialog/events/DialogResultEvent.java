/*
 * BaseZeroDialog posts one for each answer. state is the feature read from the dialog's arguments,
 * or null when none was stored.
 */
package com.facebook.iorg.common.zero.dialog.events;

import com.facebook.eventbus.core.Event;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/**
 * Posted on the ZeroEventBus when a zero dialog is confirmed or cancelled.
 */
public class DialogResultEvent extends Event {
  public final ZeroFeature state;
  public final DialogResult result;

  public DialogResultEvent(ZeroFeature state, DialogResult result) {
    this.state = state;
    this.result = result;
  }
}
