/*
 * Defers one FreeServicesSearcher.fetchServices call for a fixed query, page and page size so it
 * can run as a Callable, for example on an executor; a CommonException from the fetch propagates
 * out of call().
 */
package com.facebook.iorg.app.addservices;

import com.facebook.iorg.common.exception.CommonException;

import java.util.concurrent.Callable;

class ProxyRequestCallable implements Callable<ServiceSearchResult> {
  final FreeServicesSearcher searcher;
  final int page;
  final String query;
  final int pageSize;

  ProxyRequestCallable(FreeServicesSearcher searcher, String query, int page, int pageSize) {
    this.searcher = searcher;
    this.query = query;
    this.page = page;
    this.pageSize = pageSize;
  }

  @Override
  public ServiceSearchResult call() throws CommonException {
    return searcher.fetchServices(query, page, pageSize);
  }
}
