package com.facebook.iorg.app;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.debug.log.DebugLog;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgDataControlPermissionBootActivity;
import com.facebook.iorg.common.util.DeviceUtil;
import com.facebook.iorg.common.util.MobileDataChecker;
import com.facebook.iorg.vpn.VpnLauncher;
import com.facebook.iorg.vpn.VpnSettings;
import com.google.common.base.Optional;
import javax.inject.Provider;

@TargetApi(9)
public class IorgDataControlBooterService extends IntentService {
  VpnSettings vpnSettings;
  Provider dataControlProvider;
  Provider dataSettingsProvider;

  /**
   * Absent until turnOffMobileDataOnBoot reads the current state. It stays absent if that read
   * returns nothing.
   */
  Optional<Boolean> mobileDataState = Optional.absent();

  private final BroadcastReceiver connectivityReceiver = new DataControlReceiver(this);

  public IorgDataControlBooterService() {
    super("IorgDataControlBooterService");
  }

  /**
   * Records the mobile data state and turns data off if it is on. The receiver is registered only
   * when data control is supported and the state is known. Otherwise this returns without changing
   * anything.
   */
  private void turnOffMobileDataOnBoot() {
    // Store whether mobile data is enabled
    mobileDataState = ((MobileDataChecker)dataControlProvider.get()).getMobileDataEnabled();

    if (!DeviceUtil.canSetMobileDataDirectly() || !mobileDataState.isPresent())
      return;

    // Register the receiver with the local broadcast manager
    LocalBroadcastManager.getInstance(this).registerReceiver(
      connectivityReceiver,
      IorgIntentFilters.dataControlFilter());

    // If mobile data is enabled currently, turn it off
    if (mobileDataState.get()) {
      DebugLog.log("Turning off mobile data");
      ((MobileDataChecker)dataControlProvider.get()).setMobileDataEnabled(false);
    }
  }

  @Override
  public void onCreate() {
    // Injection must follow super.onCreate() and precede onHandleIntent, which reads the injected
    // fields.
    super.onCreate();
    // Perform dependency injection.
    InjectorRegistry.inject(IorgDataControlBooterService.class, this, this);
  }

  /**
   * Runs on the worker thread. completeBoot is reached on every path, including when the user
   * disabled the VPN.
   */
  @Override
  protected void onHandleIntent(Intent intent) {
    if (vpnSettings.isVpnEnabled()) {
      turnOffMobileDataOnBoot();
      if (VpnLauncher.hasPermission(this)) {
        // Permission to create a VPN has already been granted; go ahead and open the VPN
        DebugLog.log("Starting VPN on boot");
        VpnLauncher.launch(this);
      } else {
        // Permission to create a VPN is missing, ask the user for it
        DebugLog.log("Displaying VPN permission dialog");
        // NEW_TASK is required because the activity is started from a service context, not an
        // activity.
        startActivity(new Intent(this,IorgDataControlPermissionBootActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
      }
    } else {
      DebugLog.log("User disabled VPN");
    }

    // Clean up the boot process state
    IorgDataControlBooter.completeBoot(intent);
  }

  static void injectMembers(Injector injector, IorgDataControlBooterService service) {
    service.vpnSettings = VpnSettings.create(injector);
    service.dataControlProvider = () -> MobileDataChecker.fromScope(injector);
  }
}
