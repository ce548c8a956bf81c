/*
 * Component-scoped type with no members; create hands the injector a new instance and ignores the
 * injector it gets.
 */
package com.facebook.iorg.common.modules;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;

/**
 * Component scope holder that BindingFactory creates; it binds nothing of its own.
 */
@ComponentScope
public class CampaignCacheModule extends BaseComponent {
  public static final CampaignCacheModule create(Injector injector) {
    return new CampaignCacheModule();
  }
}
