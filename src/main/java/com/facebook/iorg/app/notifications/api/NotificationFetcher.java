/*
 * Requests the current notification batch from the server and parses it. fetchNotifications first
 * checks the settings gate. It then builds a query with format, icon size, an optional carrier
 * code, the cached token and the user's recorded notification actions, and sends it through
 * BaseApiClient. After a successful parse it clears the reported actions from
 * NotificationStateStore. fetchInBackground runs the same work on the background executor.
 * getInstance creates one shared instance lazily.
 */
package com.facebook.iorg.app.notifications.api;

import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.notifications.NotificationStateStore;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.facebook.iorg.common.a.ForWorkerThread;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.exception.CommonRuntimeException;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.util.WifiInfoProvider;
import com.facebook.iorg.common.util.MccMncProvider;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@javax.inject.Singleton
public class NotificationFetcher extends BaseApiClient {
  private final ListeningScheduledExecutorService executor;
  /**
   * Sent unchanged as the icon_size query parameter.
   */
  private final Integer iconSize;
  private final AuthTokenManager tokenStore;
  /**
   * Only used to ask whether the device is on a cellular network before the carrier code is added.
   */
  private final WifiInfoProvider mccMncGate;
  private final MccMncProvider mccMncSource;
  private final SettingsStore settings;
  private final NotificationStateStore notificationTracker;

  public NotificationFetcher(
      @ForBackgroundExecutor ListeningScheduledExecutorService executor,
      @ForWorkerThread Integer iconSize,
      AccessChecker accessChecker, RequestSender requestSender,
      SettingsStore settings, InstallIdManager installIdManager,
      CompositeKey compositeKey, LocaleManager localeManager,
      AuthTokenManager tokenStore, WifiInfoProvider mccMncGate,
      MccMncProvider mccMncSource,
      NotificationStateStore notificationTracker) {
    super(accessChecker, requestSender, settings, installIdManager, compositeKey, localeManager);
    this.iconSize = iconSize;
    this.executor = executor;
    this.tokenStore = tokenStore;
    this.mccMncGate = mccMncGate;
    this.mccMncSource = mccMncSource;
    this.settings = settings;
    this.notificationTracker = notificationTracker;
  }

  /**
   * volatile lets the unlocked null check in getInstance see a fully constructed instance.
   */
  private static volatile NotificationFetcher sInstance = null;

  /**
   * Double-checked creation: the outer null check skips the lock once an instance exists, and
   * InitializationGuard.enter decides inside the lock whether this call builds one. When enter
   * returns null, nothing is built and the current sInstance is returned unchanged.
   */
  public static final NotificationFetcher getInstance(Injector injector) {
    if (sInstance == null) {
      synchronized (NotificationFetcher.class) {
        InitializationGuard guard =
            InitializationGuard.enter(sInstance, injector);
        if (guard != null) {
          try {
            // Dependencies are resolved from the scoped injector, not from the injector the caller
            // passed in.
            injector = injector.getScopedInjector();
            sInstance = new NotificationFetcher(
                ServiceLocator.getFutureExecutor(injector),
                ServiceLocator.getIntegerSetting(injector),
                ServiceLocator.getAccessChecker(injector),
                ServiceLocator.getRequestSender(injector),
                ServiceLocator.getSettings(injector),
                InstallIdManager.fromScope(injector),
                ServiceLocator.getCompositeKey(injector),
                LocaleManager.fromScope(injector),
                AuthTokenManager.lookupInstance(injector),
                WifiInfoProvider.lookup(injector),
                MccMncProvider.lookup(injector),
                NotificationStateStore.get(injector));
          } finally {
            // Releasing in finally means a failing dependency lookup does not leave the guard
            // held.
            guard.release();
          }
        }
      }
    }
    return sInstance;
  }

  /**
   * Looks the instance up in the binding registry under the notifications service key instead of
   * constructing it.
   */
  public static final NotificationFetcher provideInstance(Injector injector) {
    return (NotificationFetcher) BindingDispatcher.getBinding(
        ServiceBindings.notificationsApiService, injector);
  }

  /**
   * Returns null without sending any request when settings disable notifications, so every caller
   * must handle a null batch.
   */
  NotificationBatch fetchNotifications() throws CommonException {
    if (!settings.areNotificationsEnabled()) {
      return null;
    }

    Uri.Builder url = Uri.parse(buildUrl("fbs.mobile.zero.notifications")).buildUpon();
    url.appendQueryParameter("format", "json");
    int protocolVersion = 0;
    url.appendQueryParameter("protocol_version", String.valueOf(protocolVersion));
    url.appendQueryParameter("icon_size", Integer.toString(iconSize));
    // The carrier code is sent only on a cellular connection, and only when the provider returns a
    // non-null value.
    if (mccMncGate.isCellular()) {
      String mccMnc = mccMncSource.getMccMnc();
      if (mccMnc != null) {
        url.appendQueryParameter("client_mcc_mnc", mccMnc);
      }
    }
    // Without a cached token, the request is sent without fbs_access_token.
    AccessToken token = tokenStore.getCachedToken();
    if (token != null) {
      url.appendQueryParameter("fbs_access_token", token.getAccessToken());
    }

    // The flag is only added when system notifications are off. When they are on, the parameter is
    // left out entirely.
    if (!settings.isSystemPushNotificationsEnabled()) {
      url.appendQueryParameter("system_notifications_disabled",
          Boolean.toString(true));
    }

    // Snapshot of the actions taken on earlier notifications. The same map is later passed to
    // removeStates once the response has parsed.
    Map<String, String> actions = settings.getPushNotificationsUserActions();
    new Date();
    try {
      // If encoding fails, the error is logged and the request still goes out, just without
      // user_actions_for_notifications.
      JSONArray jArray = actionsToJson(actions);
      url.appendQueryParameter(
              "user_actions_for_notifications", jArray.toString());
    } catch (JSONException e) {
      AppLog.logError(e, "Should never happen");
    }

    try {
      // executeRequest and checkForErrors come from BaseApiClient. JSON and IO failures from them
      // or from parsing are wrapped in the unchecked CommonRuntimeException.
      JSONObject json = new JSONObject(executeRequest(url));
      checkForErrors(json);
      NotificationBatch batch = NotificationBatch.fromJson(json);
      // This call comes after parsing, so a failed request, an error response or a parse failure
      // never reaches removeStates.
      notificationTracker.removeStates(actions);
      return batch;
    } catch (JSONException e) {
      throw new CommonRuntimeException(e);
    } catch (IOException e) {
      throw new CommonRuntimeException(e);
    }
  }

  /**
   * Runs fetchNotifications on the background executor. The future yields null when notifications
   * are disabled, and its failure carries any exception thrown.
   */
  public ListenableFuture<NotificationBatch> fetchInBackground() {
    return executor.submit(new NotificationFetchCallable(this));
  }

   /**
    * Encodes each entry as {"id": key, "action": value} in the map's iteration order. An empty map
    * gives [].
    */
   private JSONArray actionsToJson(Map<String, String> actions) throws JSONException {
     JSONArray result = new JSONArray();
     for (Map.Entry<String, String> entry : actions.entrySet()) {
       JSONObject json = new JSONObject()
               .put("id", entry.getKey())
               .put("action", entry.getValue());
       result.put(json);
     }
     return result;
   }
}
