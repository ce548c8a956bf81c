/*
 * Contract for showing a dialog through a fragment manager, given the intent to launch, an icon
 * URL, a display context and extra properties.
 */
package com.facebook.iorg.app.lib;

import android.content.Intent;

import com.facebook.iorg.common.zero.IorgDialogDisplayContext;

public interface DialogLauncher {
  void launch(
      android.support.v4.app.FragmentManager activity,
      Intent launchIntent,
      String iconUrl,
      IorgDialogDisplayContext context,
      com.google.common.collect.ImmutableMap properties);
}
