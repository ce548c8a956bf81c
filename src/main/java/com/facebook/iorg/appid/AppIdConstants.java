/*
 * Integer binding ids for the app-id types. When FeatureFlags.ENABLED is set, each id is a fixed
 * ComponentIds constant. Otherwise it is derived from the Guice key of the matching class.
 * AppIdentifier.provideInstance looks up its binding with appIdentifierId.
 */
package com.facebook.iorg.appid;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;

public final class AppIdConstants {

  public static final int appIdentifierId =
      FeatureFlags.ENABLED?
          ComponentIds.appIdentifier:ComponentIds.idOf(com.google.inject.Key.get(AppIdentifier.class));

  public static final int repositoryId =
      FeatureFlags.ENABLED?
          ComponentIds.packageCache:ComponentIds.idOf(com.google.inject.Key.get(PackageCache.class));

  public static final int appIdServiceId =
          FeatureFlags.ENABLED?
                  ComponentIds.appIdService:ComponentIds.idOf(com.google.inject.Key.get(AppIdComponent.class));
}
