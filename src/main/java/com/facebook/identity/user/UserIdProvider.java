/*
 * Finds the root injector through the context's application, takes its InstallIdManager and
 * returns that manager's install id.
 */
package com.facebook.identity.user;

import android.content.Context;

import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.InstallIdManager;

/**
 * The id under which this installation of the app is known.
 */
public final class UserIdProvider {
  private UserIdProvider() {
  }

  public static String getUserId(Context context) {
    return InstallIdManager.fromScope(InjectorRegistry.get(context)).getInstallId();
  }
}
