/*
 * Dialog launcher contract that adds an overload taking a zero-rating feature caller and an
 * integer id, on top of the inherited launch with fragment manager, intent, icon URL, display
 * context and properties.
 */
package com.facebook.iorg.app.lib;

import android.content.Intent;

import com.facebook.iorg.common.zero.IorgDialogDisplayContext;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

public interface CategoryDialogLauncher extends DialogLauncher {
  void launch(
      android.support.v4.app.FragmentManager activity,
      ZeroFeature dialogCaller,
      Intent launchIntent,
      String iconUrl,
      IorgDialogDisplayContext context,
      com.google.common.collect.ImmutableMap properties,
      Integer id);
}
