/*
 * An Application that hands its work to a delegate loaded by class name and exposes that delegate
 * through DelegateProvider. Multidex is installed only in internal builds.
 */
package com.facebook.iorg.app.shell;

import com.facebook.common.build.BuildConstants;
import com.facebook.inject.DelegateProvider;
import com.facebook.liblite.app.base.DelegatingApplication;

public class FbsApplicationShell extends DelegatingApplication
    implements DelegateProvider {
  @Override
  public Object getDelegate() {
    return delegate;
  }

  @Override
  protected String getDelegateClassName() {
    return "com.facebook.iorg.app.FbsApplication";
  }

  @Override
  protected boolean shouldInstallMultiDex () {
    return BuildConstants.isInternalBuild();
  }
}
