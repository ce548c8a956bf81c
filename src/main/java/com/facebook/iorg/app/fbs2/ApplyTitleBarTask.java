/*
 * Runnable that updates the activity's title bar with a plan mode and its title card config.
 */
package com.facebook.iorg.app.fbs2;

import com.facebook.iorg.common.config.PlanMode;
import com.facebook.iorg.common.config.TitleCard;

class ApplyTitleBarTask implements Runnable {
  final Fbs2MainActivity activity;
  final PlanMode mode;
  final TitleCard titleBarConfig;

  ApplyTitleBarTask(Fbs2MainActivity activity, PlanMode mode, TitleCard titleBarConfig) {
    this.activity = activity;
    this.mode = mode;
    this.titleBarConfig = titleBarConfig;
  }

  @Override
  public void run() {
    // The plan state is read from the plan manager when the task runs, not when it was created, so
    // a later state change is picked up.
    activity.titleBar.updateTitle(mode, titleBarConfig, activity.planManager.getState());
  }
}
