/*
 * Click handler for the tooltip's close button; it hides the fragment's notification view at once
 * instead of waiting for the delayed hide.
 */
package com.facebook.iorg.app.lib;

import android.view.View;

class NotificationDismissListener implements View.OnClickListener {
  final IorgWebFragment fragment;

  NotificationDismissListener(IorgWebFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.notificationView.setVisibility(View.GONE);
  }
}
