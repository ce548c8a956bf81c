/*
 * A stateless AccessChecker that grants access exactly when the build is internal; create ignores
 * the injector and returns a new checker each time.
 */
package com.facebook.iorg.app;

import com.facebook.common.build.BuildConstants;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.AccessChecker;

/**
 * Internal settings and dogfood options are open only in internal builds.
 */
public class StatusChecker implements AccessChecker {
  public static final StatusChecker create(Injector injector) {
    return new StatusChecker();
  }

  @Override
  public boolean isAccessAllowed() {
    return BuildConstants.isInternalBuild();
  }
}
