package com.facebook.iorg.app.lib;

public enum ServiceLaunchAction {
  /** This action is used to find a service with which to launch. */
  TO_LAUNCH,

  /** This action is used to find an installed service package that needs an update. */
  TO_UPDATE,

  /** This action is used to find a service with which to perform an install. */
  TO_INSTALL
}
