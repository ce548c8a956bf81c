/*
 * Analytics logger that supplies the install id and ties uploads to DeferredShowScheduler. Once
 * register() has added it as a listener, scheduler callbacks are forwarded to inherited methods:
 * onDelayedElapsed calls a() and onShowRequested calls b(). createUploadCondition returns an
 * InverseUploadCondition that reads the same scheduler.
 */
package com.facebook.iorg.app.analytics2;

import android.support.v4.app.FragmentActivity;

import com.facebook.analytics2.logger.db;
import com.facebook.analytics2.logger.f;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.DelayedShowListener;
import com.facebook.iorg.app.DeferredShowScheduler;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.InstallIdManager;

public class AnalyticsLogger extends db implements DelayedShowListener {
  private final InstallIdManager installIdManager;
  final DeferredShowScheduler scheduler;

  public AnalyticsLogger(InstallIdManager installIdManager, DeferredShowScheduler scheduler) {
    this.installIdManager = installIdManager;
    this.scheduler = scheduler;
  }

  /**
   * Resolves the bound instance through the binding dispatcher, while create always builds a new
   * one.
   */
  public static final AnalyticsLogger get(Injector injector) {
    return (AnalyticsLogger) BindingDispatcher.getBinding(ServiceBindings.analytics2Service, injector);
  }

  public static final AnalyticsLogger create(Injector injector) {
    return new AnalyticsLogger(
        InstallIdManager.fromScope(injector),
        DeferredShowScheduler.getInstanceFromRegistry(injector));
  }

  /**
   * Returns the install id from InstallIdManager on each call.
   */
  @Override
  protected String d() {
    return installIdManager.getInstallId();
  }

  public f createUploadCondition() {
    return new InverseUploadCondition(this);
  }

  /**
   * Must be called before the scheduler callbacks below can arrive.
   */
  public void register() {
    scheduler.addListener(this);
  }

  @Override
  public void onDelayedElapsed() {
    a();
  }

  @Override
  public void onShowRequested(FragmentActivity dialog) {
    b();
  }
}
