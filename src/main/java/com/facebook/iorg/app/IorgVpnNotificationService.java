/*
 * Handles two intent actions whose names come from VpnTimer. One closes the notification shade,
 * clears the data manager callback and opens the data-allowed prompt. The other passes an end time
 * on to vpnTimer. Any other action is ignored. Dependencies are injected in onCreate through
 * injectMembers, before any intent is handled.
 */
package com.facebook.iorg.app;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;

import com.facebook.common.callbacks.ResultCallback;
import com.facebook.inject.InjectorRegistry;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.datamgr.IorgDataManager;
import com.facebook.iorg.app.datamgr.IorgDataManagerPromptActivity;
import com.facebook.iorg.app.datamgr.PromptAction;

/**
 * Service to perform actions for VPN related notifications.
 */
@TargetApi(3)
public class IorgVpnNotificationService extends IntentService {
  IorgDataManager dataManager;
  VpnTimer vpnTimer;

  public IorgVpnNotificationService() {
    super(IorgVpnNotificationService.class.getName());
  }

  private void showDataAllowedPrompt() {
    // Clear the data manager callback
    dataManager.setCallback((ResultCallback) null);
    IorgDataManagerPromptActivity.start(this, PromptAction.SHOW_DATA_ALLOWED);
  }

  private void closeNotificationShade() {
    // Closes the notification shade so the prompt that follows is not hidden behind it.
    sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
  }

  @Override
  public void onCreate() {
    super.onCreate();

    InjectorRegistry.inject(IorgVpnNotificationService.class, this, this);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String action = intent.getAction();

    if (VpnTimer.ACTION_SHOW_DATA_ALLOWED.equals(action)) {
      closeNotificationShade();
      showDataAllowedPrompt();
    } else if (VpnTimer.ACTION_SET_END_TIME.equals(action)) {
      // Without the extra the end time passed on is 0.
      long endTime =
            intent.getLongExtra("VPN_TIMER_ENDTIME_ARG", 0L);
      vpnTimer.setEndTime(endTime);
    }
  }

  static void injectMembers(Injector injector, IorgVpnNotificationService service) {
    service.dataManager = IorgDataManager.getInstance(injector);
    service.vpnTimer = VpnTimer.create(injector);
  }
}
