/*
 * Queries the mobile.zero.dogfooding.balance endpoint through BaseApiClient for a balance,
 * optionally after a top-up amount, and returns it as a double. getBalance and
 * getBalanceAfterTopup both funnel into fetchBalance. fetchBalance builds the URL, lets
 * executeRequest append the shared dogfood, identity and locale parameters, and parses the JSON
 * reply. getInstance lazily builds one shared instance from the scoped injector; getProvided looks
 * up the binding under LOCATION_ID instead.
 */
package com.facebook.iorg.common;

import android.net.Uri;

import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.util.AppLog;

import java.io.IOException;

import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class DogfoodingBalanceApi extends BaseApiClient {
  private static volatile DogfoodingBalanceApi instance;

  public DogfoodingBalanceApi(
      RequestSender networkClient,
      AccessChecker userMode,
      SettingsStore apiConfig,
      InstallIdManager bsidProvider,
      CompositeKey compositeKey,
      LocaleManager localeProvider) {
    super(
        userMode,
        networkClient,
        apiConfig,
        bsidProvider,
        compositeKey,
        localeProvider
    );
  }

  public static final DogfoodingBalanceApi getInstance(Injector injector) {
    if (instance == null) {
      synchronized (DogfoodingBalanceApi.class) {
        InitializationGuard guard
            = InitializationGuard.enter(instance, injector);
        if (guard != null) {
          try {
            Injector defaultInjector = injector.getScopedInjector();
            // The arguments follow this class's constructor order, with the network client first,
            // which differs from BaseApiClient's order.
            instance = new DogfoodingBalanceApi(
                ServiceLocator.getRequestSender(defaultInjector),
                ServiceLocator.getAccessChecker(defaultInjector),
                ServiceLocator.getSettings(defaultInjector),
                InstallIdManager.fromScope(defaultInjector),
                ServiceLocator.getCompositeKey(defaultInjector),
                LocaleManager.fromScope(defaultInjector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return instance;
  }

  public static final DogfoodingBalanceApi getProvided(Injector injector) {
    return (DogfoodingBalanceApi) BindingDispatcher.getBinding(
        ServiceIds.LOCATION_ID, injector);
  }

  private double fetchBalance(double topupAmount) throws IOException, JSONException {
    Uri.Builder builder = Uri.parse(buildUrl("mobile.zero.dogfooding.balance")).buildUpon();
    builder.appendQueryParameter("format", "json");
    builder.appendQueryParameter("topup_amount", String.valueOf(topupAmount));

    String response = executeRequest(builder);
    AppLog.log("Response: %s", response);
    JSONObject responseBlob = new JSONObject(response);

    // Errors are checked inline rather than through checkForErrors, so they surface as a plain
    // unchecked RuntimeException carrying the code.
    if (responseBlob.has("error_code")) {
        AppLog.logError(
          "Received an error from the dogfooding balance API.  Error code: %s, error message: %s",
          responseBlob.getString("error_code"),
          responseBlob.getString("error_msg"));
      int errorCode = responseBlob.getInt("error_code");
      throw new RuntimeException("Unknown error while fetching balance. Code: " + errorCode);
    }

    // The balance is read as a string and then parsed, so both "12.5" and the JSON number 12.5
    // yield 12.5; a non-numeric value throws NumberFormatException.
    return Double.parseDouble(responseBlob.getString("balance"));
  }

  public double getBalance() throws IOException, JSONException {
    // The same request as a top-up, with topup_amount sent as 0.0.
    return this.fetchBalance(0.0);
  }

  public double getBalanceAfterTopup(double topupAmount) throws IOException, JSONException {
    return this.fetchBalance(topupAmount);
  }
}
