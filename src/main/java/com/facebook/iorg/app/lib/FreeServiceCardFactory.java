/*
 * Builds FreeServiceCards whose context and banner presenter come from this component's injector.
 * Callers supply only the service and the listener for taps.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

public class FreeServiceCardFactory extends BaseComponent {

  public FreeServiceCardFactory(Injector injector) {
    super(injector);
  }

  public FreeServiceCard createCard(
      IorgFreeService service,
      FreeServiceSelectListener listener) {
    return new FreeServiceCard(
        ContextProvider.getContext(this),
        ServiceLocator.getBannerPresenter(this),
        service,
        listener);
  }
}
