/*
 * Runs an add-only request as a Callable: call() invokes ServiceSwapper.requestSwap with a null
 * service to remove and returns just the success flag of the result.
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.exception.CommonException;

import java.util.concurrent.Callable;

class ServiceCheckCallable implements Callable<Boolean> {
  final IorgFreeService service;
  final ServiceSwapper swapper;

  ServiceCheckCallable(ServiceSwapper swapper, IorgFreeService service) {
    this.swapper = swapper;
    this.service = service;
  }

  @Override
  public Boolean call() throws CommonException {
    return swapper.requestSwap(service, null).succeeded;
  }
}
