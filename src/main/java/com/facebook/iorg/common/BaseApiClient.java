package com.facebook.iorg.common;

import android.net.Uri;

import com.facebook.common.locale.LocaleParser;
import com.facebook.iorg.common.exception.CommonException;
import com.facebook.iorg.common.util.AppLog;
import com.google.common.base.Optional;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiClient {
  private final RequestSender networkClient;
  private final SettingsStore settings;
  private final InstallIdManager bsidProvider;
  protected final AccessChecker userMode;
  private final String accessToken;
  private final LocaleManager localeProvider;

  public BaseApiClient(
      AccessChecker userMode,
      RequestSender networkClient,
      SettingsStore settings,
      InstallIdManager bsidProvider,
      CompositeKey compositeKey,
      LocaleManager localeProvider) {
    this.userMode = userMode;
    this.networkClient = networkClient;
    this.settings = settings;
    this.bsidProvider = bsidProvider;
    // The key is read once at construction; later changes to the key are not seen by this client.
    this.accessToken = compositeKey.getKey();
    this.localeProvider = localeProvider;
  }

  /**
   * Adds tester phone number to the query params of a given request builder
   */
  private void addTesterPhoneNumber(Uri.Builder request) {
    Optional<String> phoneNumber = settings.getTesterPhoneNumber();
    if (phoneNumber.isPresent()) {
      request.appendQueryParameter("tester_phone_number", phoneNumber.get());
    }
  }

  /**
   * Builds the API URL for the given method.
   */
  public String buildUrl(String endpoint) {
    boolean dogfoodModeEnabled = userMode.isAccessAllowed();
    // The system property iorg.api.base (for example http://127.0.0.1:8099) replaces the host.
    String base = System.getProperty("iorg.api.base");
    return base != null ? base + "/method/" + endpoint : String.format(Locale.US, "https://%sapi%s.%s/method/%s",
        dogfoodModeEnabled ? "b-" : "",
        getHostSuffix(),
        dogfoodModeEnabled ? "corp.example" : "service.example",
        endpoint);
  }

  /**
   * Adds dogfooding parameters to the query if needed.
   */
  protected void addDogfoodParams(Uri.Builder builder) {
    if (userMode.isAccessAllowed()) {
      Optional<String> operatorId = settings.getDogfoodCarrier();
      if (operatorId.isPresent()) {
        builder.appendQueryParameter("override_carrier_id", operatorId.get());
      }
      builder.appendQueryParameter(
          "force_eligibility",
          settings.isForceEligibility() ? "1" : "0"
      );

      Optional<String> dogfoodingPassword = settings.getDogfoodEnvironmentPwd();
      if (dogfoodingPassword.isPresent()) {
        builder.appendQueryParameter(
            "dogfood_password",
            dogfoodingPassword.get());
      }

      ApiEnvironment apiEnvironment = settings.getDogfoodEnvironment();
      // DEFAULT sends no use_staging parameter, and PRODUCTION sends "0".
      if (apiEnvironment != ApiEnvironment.DEFAULT) {
        builder.appendQueryParameter(
            "use_staging",
            (apiEnvironment == ApiEnvironment.STAGING) ? "1" : "0"
        );
      }

      Optional<String> phoneNumber = settings.getDogfoodPhoneNumber();
      if (phoneNumber.isPresent()) {
        builder.appendQueryParameter("dogfood_phone_number", phoneNumber.get());
      }
    }
  }

  /**
   * Adds the locale to the given request builder
   */
  protected void addLocaleParam(Uri.Builder builder, Locale locale) {
    String localeString = LocaleParser.localeToString(locale);
    builder.appendQueryParameter("locale", localeString);
  }

  protected void checkForErrors(JSONObject responseBlob)
      throws CommonException, JSONException {
    if (responseBlob.has("error_code")) {
      AppLog.logError("Received an API error.  Error code: %s, error message: %s",
          responseBlob.getString("error_code"), responseBlob.getString("error_msg"));

      int errorCode = responseBlob.getInt("error_code");
      // The message mentions a token for every endpoint that uses this check.
      throw new CommonException("Unknown error while fetching a token. " +
          "Code: " + errorCode);
    }
  }

  /**
   * Returns the host suffix appended to the API URL in dogfood mode.  If no host is specified,
   * an empty string is returned instead.
   */
  protected String getHostSuffix() {
    if (userMode.isAccessAllowed()) {
      Optional<String> hostComponent = settings.getDogfoodSandbox();
      // The dot is added here so that, with no override, the URL keeps api directly before the
      // domain.
      return hostComponent.isPresent() ? "." + hostComponent.get() : "";
    } else {
      return "";
    }
  }
  /**
   * Executes the given request, adding dogfood params and BSID if needed, and returns the response
   */
  public String executeRequest(Uri.Builder builder) throws IOException {
    return executeRequestForLocale(builder, localeProvider.getLocale());
  }

  protected String executeRequestForLocale(Uri.Builder builder, Locale locale) throws IOException {
    // Parameters are appended to the caller's builder, so reusing a builder adds them a second
    // time.
    addDogfoodParams(builder);
    addTesterPhoneNumber(builder);
    builder.appendQueryParameter("bsid", bsidProvider.getInstallId());
    builder.appendQueryParameter("accepted_tos", Boolean.toString(settings.hasAcceptedTos()));
    builder.appendQueryParameter("access_token", accessToken);
    addLocaleParam(builder, locale);

    URL endpointUrl = new URL(builder.build().toString());
    // The query holds the access token and dogfood credentials, so only host and path are logged.
    AppLog.log("calling api endpointUrl=%s", endpointUrl.getHost() + endpointUrl.getPath());
    String result = networkClient.sendRequest(endpointUrl.toString(),
                                              getClass().getSimpleName(), getClass());
    // Logs only the size of the response body.
    AppLog.log("received result length=%s", result.length());
    return result;
  }

}
