/*
 * Client for the phone entry and verification endpoints, built as a lazily created singleton from
 * injected services. requestPhoneEntry and requestVerification block on the network through
 * executeRequest. submitPhoneEntry and submitVerification wrap them in Callables and run them on
 * the background executor. The returned futures fail with the IOException or JSONException thrown
 * by the request.
 */
package com.facebook.iorg.app.fbs2;

import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.AccessChecker;
import com.facebook.iorg.common.BaseApiClient;
import com.facebook.iorg.common.CompositeKey;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.LocaleManager;
import com.facebook.iorg.common.RequestSender;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;
import com.facebook.iorg.common.a.ForBackgroundExecutor;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.io.IOException;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

// Client to connect to the phone entry api
@Singleton
public class PhoneEntryApi extends BaseApiClient {
  private static volatile PhoneEntryApi instance;
  /**
   * The background executor on which submitPhoneEntry and submitVerification run their blocking
   * calls.
   */
  private final ListeningExecutorService executor;

  public PhoneEntryApi(
      AccessChecker accessChecker,
      RequestSender requestSender,
      SettingsStore settings,
      InstallIdManager installIdManager,
      CompositeKey compositeKey,
      LocaleManager localeManager,
      @ForBackgroundExecutor ListeningExecutorService executor) {
    super(accessChecker,
        requestSender,
        settings,
        installIdManager,
        compositeKey,
        localeManager);
    this.executor = executor;
  }

  public static final PhoneEntryApi getInstance(Injector injector) {
    if (instance == null) {
      synchronized (PhoneEntryApi.class) {
        // Guarded double-checked construction: every dependency comes from the scoped injector,
        // and the guard is released in finally even if construction throws.
        InitializationGuard guard = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector scopedInjector = injector.getScopedInjector();
            instance = new PhoneEntryApi(
                ServiceLocator.getAccessChecker(scopedInjector),
                ServiceLocator.getRequestSender(scopedInjector),
                ServiceLocator.getSettings(scopedInjector),
                InstallIdManager.fromScope(scopedInjector),
                ServiceLocator.getCompositeKey(scopedInjector),
                LocaleManager.fromScope(scopedInjector),
            ServiceLocator.getFutureExecutor(scopedInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final PhoneEntryApi fromInjector(Injector injector) {
    return (PhoneEntryApi) BindingDispatcher.getBinding(ServiceBindings.phoneEntryApi, injector);
  }

  // Maps the server's "result" field to a PhoneEntryResult
  final PhoneEntryResult requestPhoneEntry(String phoneString)
      throws IOException, JSONException {
    Uri.Builder uri = Uri.parse(buildUrl("fbs.phone.entry")).buildUpon();
    uri.appendQueryParameter("format", "json");
    uri.appendQueryParameter("phone", phoneString);
    // The response body must parse as a JSON object; otherwise a JSONException is thrown, and it
    // fails the caller's future.
    JSONObject responseJson = new JSONObject(executeRequest(uri));

    if (responseJson.has("result")) {
      // Example: {"result":"short"} gives ("", TOO_SHORT). "proceed" requires parsed_phone, and
      // getString throws when it is absent. A missing or unrecognized result falls through to
      // INVALID with an empty message.
      switch (responseJson.getString("result")) {
        case "proceed":
          return new PhoneEntryResult(responseJson.getString("parsed_phone"), PhoneEntryStatus.NONE);
        case "long":
          return new PhoneEntryResult("", PhoneEntryStatus.TOO_LONG);
        case "short":
          return new PhoneEntryResult("", PhoneEntryStatus.TOO_SHORT);
      }
    }
    return new PhoneEntryResult("", PhoneEntryStatus.INVALID);
  }

  final String requestVerification(String code)
      throws IOException, JSONException {
    Uri.Builder uri = Uri.parse(buildUrl("fbs.phone.verification")).buildUpon();
    uri.appendQueryParameter("format", "json");
    uri.appendQueryParameter("code", code);
    JSONObject responseJson = new JSONObject(executeRequest(uri));
    // optString yields "" when result is absent, so callers get an empty string rather than an
    // exception in that case.
    return responseJson.optString("result", "");
  }

  public ListenableFuture submitPhoneEntry(String phone) {
    // The future resolves with a PhoneEntryResult. InsertPhoneView uses it for typed numbers, and
    // PhoneVerificationViewBase uses it with the literal "resend".
    return executor.submit(new PhoneEntryCall(this, phone));
  }

  public ListenableFuture submitVerification(String code) {
    return executor.submit(new PhoneVerificationCall(this, code));
  }
}
