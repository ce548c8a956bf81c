/*
 * Handles taps on the settings screen's system notifications toggle. Turning notifications on is
 * saved at once. Turning them off goes through a confirmation dialog and an event-bus subscriber
 * kept on the fragment.
 */
package com.facebook.iorg.app.fragment;

import android.view.View;
import android.widget.ToggleButton;

import com.facebook.iorg.app.notifications2.NotificationType;
import com.facebook.iorg.app.notifications2.TurnOffNotificationsDialog;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

/* package */ class SystemNotificationsToggleListener implements View.OnClickListener {
  final SettingsFragment settingsFragment;

  /* package */ SystemNotificationsToggleListener(SettingsFragment fragment) {
    this.settingsFragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // A ToggleButton flips its checked state before click listeners run, so this reads the state
    // the tap asked for.
    if (((ToggleButton) v).isChecked()) {
      // The labels change only on this branch; the off branch restores the checked state, so they
      // keep their on text.
      settingsFragment.updateToggleText();
      settingsFragment.appInfo.setSystemPushNotificationsEnabled(true);
    } else {
      // Snaps the toggle back on so the setting stays enabled while the dialog decides;
      // HistoryEventSubscriber is registered to finish the change.
      settingsFragment.systemNotificationsToggle.setChecked(true);
      ZeroFeature trigger = ZeroFeature.FBS_SYSTEM_NOTIFICATIONS;
      TurnOffNotificationsDialog.newInstance(trigger, NotificationType.SYSTEM).show(settingsFragment.getFragmentManager(), "turn off notifications");

      // Stored on the fragment as well as registered on its event bus.
      settingsFragment.pendingToggleCallback = new HistoryEventSubscriber(this, trigger);

      settingsFragment.notificationManager.register(settingsFragment.pendingToggleCallback);
    }
  }
}
