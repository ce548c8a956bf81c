package com.facebook.iorg.app.fragment;

import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.iorg.common.zero.dialog.events.DialogResult;
import com.facebook.iorg.common.zero.dialog.events.DialogResultEvent;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/** Updates the system notifications toggle when a dialog result for its state arrives */
/* package */ class HistoryEventSubscriber extends EventSubscriber<DialogResultEvent> {

  final SystemNotificationsToggleListener fragment;
  final ZeroFeature zeroState;

  /* package */ HistoryEventSubscriber(SystemNotificationsToggleListener fragment,
      ZeroFeature zeroState) {
    this.fragment = fragment;
    this.zeroState = zeroState;
  }


  @Override
  public Class<DialogResultEvent> getEventClass() {
    return DialogResultEvent.class;
  }

  @Override
  public void onEvent(DialogResultEvent event) {
    // Only results for the state this subscriber was created with affect the toggle.
    if (event.state == zeroState) {
      // A confirmed dialog turns the toggle off, anything else turns it on.
      boolean confirmed = event.result == DialogResult.CONFIRM;
      // The toggle, the stored setting and the label are updated together so they stay in
      // agreement.
      fragment.settingsFragment.systemNotificationsToggle.setChecked(!confirmed);
      fragment.settingsFragment.appInfo.setSystemPushNotificationsEnabled(!confirmed);
      fragment.settingsFragment.updateToggleText();
    }
  }
}
