/*
 * Gives a factory, create, that returns a new component with no state each time the injector asks
 * for one.
 */
package com.facebook.iorg.common.campaignapi;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ComponentScope;
import com.facebook.inject.Injector;

/**
 * Component scope holder that BindingFactory creates; the campaign carries no ad config to parse.
 */
@ComponentScope
public class AdConfigParser extends BaseComponent {
  public static final AdConfigParser create(Injector injector) {
    return new AdConfigParser();
  }
}
