/*
 * Wraps NotificationFetcher.fetchNotifications in a Callable so it can run on an executor. Its
 * result or exception comes back through the returned future.
 */
package com.facebook.iorg.app.notifications.api;

import com.facebook.iorg.common.exception.CommonException;

import java.util.concurrent.Callable;

class NotificationFetchCallable implements Callable<NotificationBatch> {

  final NotificationFetcher fetchBatch;

  NotificationFetchCallable(NotificationFetcher fetchBatch) {
    this.fetchBatch = fetchBatch;
  }

  public NotificationBatch call() throws CommonException {
    return fetchBatch.fetchNotifications();
  }

}
