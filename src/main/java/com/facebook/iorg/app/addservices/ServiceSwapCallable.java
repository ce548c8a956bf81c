package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.exception.CommonException;

import java.util.concurrent.Callable;

/**
 * Background task that asks the server to swap two services and returns whether it succeeded.
 */
class ServiceSwapCallable implements Callable<Boolean> {
  final IorgFreeService service;
  final IorgFreeService service1;
  final ServiceSwapper swapper;

  ServiceSwapCallable(ServiceSwapper swapper, IorgFreeService service, IorgFreeService service1) {
    this.swapper = swapper;
    this.service = service;
    this.service1 = service1;
  }

  @Override
  public Boolean call() throws CommonException {
    return swapper.requestSwap(service, service1).succeeded;
  }
}
