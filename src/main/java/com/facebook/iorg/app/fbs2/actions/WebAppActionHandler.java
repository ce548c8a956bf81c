package com.facebook.iorg.app.fbs2.actions;

import okhttp3.Response;

import android.net.Uri;

import com.facebook.common.util.StringUtil;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.app.fbs2.UrlUtils;
import com.facebook.iorg.common.util.AppLog;
import com.facebook.iorg.common.zero.ZeroModule;
import com.facebook.iorg.common.zero.logging.ErrorLogger;
import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes signed app actions from response headers or from urls and dispatches them to the
 * registered WebAction for each key.
 */
@javax.inject.Singleton
public class WebAppActionHandler {

  private static volatile WebAppActionHandler instance;
  private final Map actionsByKey;
  private final ErrorLogger logger;
  private final HmacSigner hmacVerifier;

  public static final WebAppActionHandler getInstance(Injector injector) {
    // Double-checked lazy init on a volatile field. The guard may be null, and then no instance is
    // built here and the current value, possibly null, is returned.
    if (instance == null) {
      synchronized (WebAppActionHandler.class) {
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            // Dependencies are taken from a child injector. The guard is released in finally even
            // if construction throws.
            injector = injector.getScopedInjector();
            Set actions = IorgAppModule.getRegistrySet(injector);
            ErrorLogger logger = ZeroModule.getErrorLogger(injector);
            HmacSigner hmacVerifier = HmacSigner.fromRegistry(injector);
            instance = new WebAppActionHandler(actions, logger, hmacVerifier);
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public WebAppActionHandler(Set actions, ErrorLogger logger, HmacSigner hmacVerifier) {
    this.logger = logger;
    this.hmacVerifier = hmacVerifier;
    actionsByKey = new HashMap();
    Iterator iterator = actions.iterator();
    while (iterator.hasNext()) {
      WebAction action = (WebAction) iterator.next();
      // Two actions with the same key would be ambiguous, so construction fails outright instead
      // of silently keeping one.
      if (actionsByKey.containsKey(action.getKey())) {
        throw new RuntimeException("Duplicate action key defined " +  action.getKey());
      }
      actionsByKey.put(action.getKey(), action);
    }
  }

  /**
   * This will cause the instance to directly be retrieved from
   * services.
   */
  public static final WebAppActionHandler fromServices(Injector injector) {
    return (WebAppActionHandler) BindingDispatcher.getBinding(ServiceBindings.WEB_APP_ACTION_HANDLER, injector);
  }

  /**
   * Use the headers of a network response to determine whether the response contains
   * an App action that the app need to take care of.
   *
   * @param response network response whose headers are checked for app actions.
   */
  public void handleResponse(Response response, WebActionCallbacks callbacks) {
    // The action comes from the X-IOrg-App-Action response header, and may be absent.
    String appActionParam = response.headers().get("X-IOrg-App-Action");
    handleAppAction(callbacks, appActionParam);
  }

  /**
   * Use the app_action query parameter of a Free Basics uri to determine whether
   * it contains an App action that the app need to take care of.
   *
   * @param uri Url to be checked for app actions.
   */
  public void handleUri(Uri uri, WebActionCallbacks callbacks) {
    // Only Free Basics hosts are read for the app_action parameter. Any other uri is ignored.
    if (UrlUtils.isFreeBasicsHost(uri)) {
      String appActionParam = uri.getQueryParameter("app_action");
      handleAppAction(callbacks, appActionParam);
    }
  }

  /**
   * Use the app_action query parameter of a Free Basics url to determine whether
   * it contains an App action that the app need to take care of.
   *
   * @param url Url to be checked for app actions.
   */
  public void handleUrl(String url, WebActionCallbacks callbacks) {
    handleUri(Uri.parse(url), callbacks);
  }

  private void handleAppAction(WebActionCallbacks callbacks, String appActionParam) {
    String internalAppActionHeader = appActionParam;

    // Null or empty means there is no action to handle, so this returns without logging anything.
    if (StringUtil.isEmpty((CharSequence) internalAppActionHeader)) {
      return;
    }

    // Parse server response for an app action, and dispatch request actions if needed.
    try {
      dispatchAction(internalAppActionHeader, callbacks);
    } catch (WebActionException ex) {
      // Decode and parse failures are logged, not rethrown, so a bad action never disrupts the
      // caller.
      logger.logError("Fbs2WebAppActionHandler", "Error trying to handle internal action.", ex);
    }
  }

  void dispatchAction(String encodedString, WebActionCallbacks callbacks)
      throws WebActionException {
    // Decode the base64 reply
    String jsonString;
    try {
      // The outer value is base64 holding a JSON object with hmac and messages fields. An invalid
      // encoding throws IllegalArgumentException, which is wrapped.
      jsonString = new String((BaseEncoding.base64().decode(encodedString)), Charsets.UTF_8);
    } catch (IllegalArgumentException ex) {
      throw new WebActionException("Unable to decode app_action param.", ex);
    }

    // Parse reply into commands
    try {
      JSONObject responseObject = new JSONObject(jsonString);
      String hmac = responseObject.getString("hmac");
      String messages = responseObject.getString("messages");
      // The signature is checked against the still-encoded messages string, before it is decoded.
      // On failure nothing runs.
      if (!hmacVerifier.verify(hmac, messages)) {
        logger.logError("Fbs2WebAppActionHandler", "Invalid auth given for action: " + jsonString);
        return;
      }
      // Messages are themselves base64 JSON, keyed by action key, with each value passed as that
      // action's payload.
      messages = new String(BaseEncoding.base64().decode(messages), Charsets.UTF_8);
      JSONObject jsonMessageDict = new JSONObject(messages);
      Iterator<String> it = jsonMessageDict.keys();
      while (it.hasNext()) {
        String appActionKey = it.next();
        AppLog.log("Got web/app action for " + appActionKey);
        WebAction action = (WebAction) actionsByKey.get(appActionKey);
        if (action == null) {
          // An unknown key aborts the remaining actions. Actions already performed earlier in the
          // loop are not undone.
          throw new WebActionException("Unsupported app action: " + appActionKey);
        }
        action.perform(jsonMessageDict.getJSONObject(appActionKey), callbacks);
      }
    } catch (JSONException ex) {
      throw new WebActionException("Failed to parse json app_action.", ex);
    }
  }
}
