/*
 * Injector-backed factory that creates free service rows with the injected context, so callers
 * supply only the service and whether its button adds or removes it.
 */
package com.facebook.iorg.app.lib;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.ContextProvider;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.campaignapi.IorgFreeService;

public class FreeServiceRowFactory extends BaseComponent {

  public FreeServiceRowFactory(Injector injector) {
    super(injector);
  }

  public FreeServiceRow createRow(IorgFreeService service, ServiceAction action) {
    return new FreeServiceRow(ContextProvider.getContext(this), service, action);
  }
}
