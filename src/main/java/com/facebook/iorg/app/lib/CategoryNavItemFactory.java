/*
 * Injector-backed factory for category navigation rows. It fills in the context, the banner
 * presenter used as icon loader and the error logger, so callers pass only the container callbacks
 * and the categories.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.campaignapi.IorgCategory;
import com.facebook.iorg.common.zero.ZeroModule;

public class CategoryNavItemFactory extends BaseComponent {

  public CategoryNavItemFactory(Injector injector) {
    super(injector);
  }

  /**
   * secondaryCategory may be null, which makes the row show only the left button.
   */
  public CategoryNavItem createNavItem(
      ContainerCallbacks listener,
      IorgCategory primaryCategory,
      IorgCategory secondaryCategory) {
    return new CategoryNavItem(
        ContextProvider.getContext(this),
        ServiceLocator.getBannerPresenter(this),
        ZeroModule.getErrorLogger(this),
        listener,
        primaryCategory,
        secondaryCategory);
  }
}
