/*
 * A process-wide holder of the VpnTimer and of a pending result callback. getInstance builds the
 * one instance under a class lock and InitializationGuard. allowData turns a duration into an
 * absolute end time, and onPromptDismissed clears the callback.
 */
package com.facebook.iorg.app.datamgr;

import com.facebook.common.callbacks.ResultCallback;
import com.facebook.common.time.Duration;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.VpnTimer;

/**
 * The data prompts' side of data control: data the user allows runs until the VpnTimer's end
 * time; the callback waiting on a prompt is dropped once the prompt is gone.
 */
public class IorgDataManager {
  /**
   * Volatile for the unlocked first check in getInstance.
   */
  private static volatile IorgDataManager instance;
  private final VpnTimer vpnTimer;
  private ResultCallback callback;

  IorgDataManager(VpnTimer vpnTimer) {
    this.vpnTimer = vpnTimer;
  }

  public static final IorgDataManager getInstance(Injector injector) {
    if (instance == null) {
      synchronized (IorgDataManager.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            // Built with the injector's scoped injector, not with the caller's injector.
            instance = new IorgDataManager(VpnTimer.create(injector.getScopedInjector()));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public void setCallback(ResultCallback callback) {
    this.callback = callback;
  }

  void allowData(Duration duration) {
    // For example, a 30-minute duration at time T stores T + 1,800,000 ms.
    vpnTimer.setEndTime(System.currentTimeMillis() + duration.toMillis());
  }

  void onPromptDismissed() {
    callback = null;
  }
}
