/*
 * Runs one swap as a Callable: call() asks ServiceSwapper.requestSwap to add the first service and
 * remove the second, and returns only the result's success flag; exceptions from the request
 * propagate out of call().
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.exception.CommonException;

import java.util.concurrent.Callable;

class ServiceSwapCallable implements Callable<Boolean> {
  final IorgFreeService addedService;
  final IorgFreeService removedService;
  final ServiceSwapper swapper;

  ServiceSwapCallable(ServiceSwapper swapper, IorgFreeService addedService, IorgFreeService removedService) {
    this.swapper = swapper;
    this.addedService = addedService;
    this.removedService = removedService;
  }

  @Override
  public Boolean call() throws CommonException {
    return swapper.requestSwap(addedService, removedService).succeeded;
  }
}
