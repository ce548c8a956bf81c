/*
 * Component-scoped type with no members; create returns a new instance for each request and
 * ignores the injector.
 */
package com.facebook.iorg.common.modules;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;

/**
 * Component scope holder that BindingFactory creates; it binds nothing of its own.
 */
@ComponentScope
public class CampaignApiModule extends BaseComponent {
  public static final CampaignApiModule create(Injector injector) {
    return new CampaignApiModule();
  }
}
