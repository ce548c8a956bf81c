/*
 * Starts activities for callers that may hold any kind of Context; each method changes the given
 * intent in place before starting it.
 */
package com.facebook.intent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context; a context that is not an activity starts them in a new task.
 */
public final class ActivityLauncher {
  private ActivityLauncher() {
  }

  public static void launch(Intent intent, Context context) {
    // Android requires FLAG_ACTIVITY_NEW_TASK when a non-activity context, such as the
    // application, starts an activity.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  /** Only to this app's own activities. */
  public static void launchInternalActivity(Intent intent, Context context) {
    launch(intent.setPackage(context.getPackageName()), context);
  }

  public static void launchExternalActivity(Intent intent, Context context) {
    launch(intent, context);
  }

  /**
   * The result comes back to this activity's onActivityResult together with requestCode.
   */
  public static void startActivityForResult(Intent intent, int requestCode, Activity activity) {
    activity.startActivityForResult(intent, requestCode);
  }
}
