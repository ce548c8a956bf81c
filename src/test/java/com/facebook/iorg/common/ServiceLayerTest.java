/*
 * Runs the app's campaign, token, settings, locale, header and free-service code, taken from the
 * Robolectric application's injector, against a Python backend process started once for the class.
 * The backend's port reaches the app through the iorg.api.base system property. Each test begins
 * by clearing the stored user data, the cached token and the campaign cache, so no test depends on
 * another's leftovers. Campaign requests are awaited on their future for at most 20 seconds.
 */
package com.facebook.iorg.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.b.AccessToken;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.campaignapi.CampaignEligibility;
import com.facebook.iorg.common.campaignapi.CampaignResponse;
import com.facebook.iorg.common.campaignapi.IorgFreeService;
import com.facebook.iorg.common.campaignapi.ZeroCampaignConfig;
import com.facebook.iorg.common.headers.ResponseHeaders;
import com.facebook.iorg.http.HeaderMap;
import com.facebook.iorg.http.HttpHeaders;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.io.BaseEncoding;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The campaign, token, settings, locale and gatekeeper jobs of the app's injector, against stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
  /**
   * Shared by all tests: started in startBackend and destroyed in stopBackend.
   */
  private static Process backend;
  private Injector injector;
  private SettingsStore settings;
  private AuthTokenManager tokens;
  private CampaignApi api;

  @BeforeClass
  public static void startBackend() throws Exception {
    int port;
    // Binding port 0 and closing the socket at once frees a port number, which the backend is then
    // told to bind.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port)).start();
    // Blocks until the backend prints its first line, which is taken as the sign that it listens.
    // The line's text is ignored.
    new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    // Set before any campaign request so that the app's calls go to this backend.
    System.setProperty("iorg.api.base", "http://127.0.0.1:" + port);
  }

  @AfterClass
  public static void stopBackend() {
    backend.destroy();
  }

  /** A fresh device: the user's settings, token and campaign cleared, as the app does. */
  @Before
  public void setUp() {
    // Every test gets the same injector, so state kept in it carries over between tests; the
    // clears below reset that state.
    injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    settings = ServiceLocator.getSettings(injector);
    settings.clearUserData();
    tokens = AuthTokenManager.lookupInstance(injector);
    tokens.clearToken();
    api = CampaignApi.lookup(injector);
    // Without this, a campaign cached by an earlier test would be returned instead of a new
    // request.
    api.clearCache();
  }

  private CampaignResponse campaign() throws Exception {
    // The cast is needed because the future is not typed as CampaignResponse. A failed request
    // shows up as ExecutionException and a slow one as TimeoutException.
    return (CampaignResponse) api.getCampaignFuture().get(20, TimeUnit.SECONDS);
  }

  /** Ineligible with a token URL: the token is fetched, stored, and the campaign asked again. */
  @Test
  public void tokenMakesCampaignEligible() throws Exception {
    // No tester phone is set, so the backend's default answer is used. ELIGIBLE here shows that
    // the token round trip described above has already happened.
    CampaignResponse response = campaign();
    assertEquals(CampaignEligibility.ELIGIBLE, response.eligibility);
    assertTrue(api.isEligible());
    // The campaign has six free services; freeServiceAddRemove relies on this when it expects
    // seven after one add.
    assertEquals(6, response.getCampaign().getFreeServices().size());
    AccessToken token = tokens.getCachedToken();
    // The token fetched during the campaign flow is also stored in settings as the authentication
    // key.
    assertEquals(token.getAccessToken(), settings.getAuthenticationAccessKey());
    assertEquals(response.getLocalesConfig().getAllLocaleNames(), settings.getAllLocales());
    assertTrue(settings.getSearchProvider().buildUrl("news").contains("/v2/search?q=news"));
    // The default passed is false, so a true result can only come from the campaign's gatekeeper
    // values.
    assertTrue(GatekeeperProvider.lookup(injector).isGatekeeperEnabled(IorgGatekeeper.fromIndex(0), false));
    ZeroRatedUrlMatcher urls = ZeroRatedUrlMatcher.fromScope(injector);
    String free = response.getCampaign().getFreeServices().get(0).url;
    assertTrue(urls.isAllowed(free));
    assertFalse(urls.isAllowed("http://paid.example/"));
    // Even a path on the backend's own base URL is not exempt when it is /paid.
    assertFalse(urls.isExempt(System.getProperty("iorg.api.base") + "/paid/x"));
  }

  /** A fetched token, read back from storage (as at the next start) past its expiry, is not used. */
  @Test
  public void expiredTokenIsDropped() throws Exception {
    // Fetches a token directly with an arbitrary parameter map; it must arrive within 20 seconds.
    assertNotNull(tokens.refreshToken(ImmutableMap.of("k", "v")).get(20, TimeUnit.SECONDS));
    String stored = settings.getAuthenticationAccessKey();
    // Clearing the manager and writing the stored key back reproduces a fresh start that reads the
    // token from storage.
    tokens.clearToken();
    settings.setAuthenticationAccessKey(stored);
    // An expiry one second in the past is enough for the token to count as expired.
    settings.setAuthenticationExpiration(new Date(System.currentTimeMillis() - 1000));
    assertNull(tokens.getCachedToken());
  }

  /** The not-eligible tester phone gives an ineligible campaign, with no token URL to try. */
  @Test
  public void notEligibleTesterIsIneligible() throws Exception {
    settings.setTesterPhoneNumber("+15550104");
    CampaignResponse response = campaign();
    assertEquals(CampaignEligibility.INELIGIBLE_BUT_IN_COUNTRY, response.eligibility);
    // No token is fetched because the ineligible answer has no token URL.
    assertNull(tokens.getCachedToken());
  }

  /** The server's error (a tester phone it refuses) reaches the caller, and a later request goes out again. */
  @Test
  public void serverErrorFailsTheRequest() throws Exception {
    // The backend refuses this value, and its error message is expected to contain "100".
    settings.setTesterPhoneNumber("not a phone");
    try {
      campaign();
      fail();
    } catch (ExecutionException e) {
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("100"));
    }
    // A true result shows that a new request goes out rather than the failed one being kept.
    assertTrue(api.requestCampaign(Locale.US));
  }

  /** A chosen locale is stored, sent, and the campaign comes back in it. */
  @Test
  public void chosenLocaleIsAsked() throws Exception {
    settings.setTesterPhoneNumber("+15550100");
    LocaleManager locales = LocaleManager.fromScope(injector);
    // Setting the locale stores it, and the later campaign request asks for it.
    locales.setLocale(new Locale("es", "ES"));
    CampaignResponse response = campaign();
    assertEquals(new Locale("es", "ES"), locales.getLocaleFromResponse(response));
    assertTrue(response.getLocalizedStrings().aboutText.get().startsWith("Acerca"));
  }

  /** Dogfood settings go out as X-IOrg headers where access is allowed (not by the app's checker in this build); the server's base64 header list is decoded. */
  @Test
  public void headersInjectedAndDecoded() throws Exception {
    settings.setDogfoodCarrier("7");
    settings.setForceEligibility(false);
    // The lambda checker always allows access, so the dogfood carrier is written as a header and
    // the false force-eligibility flag is written as "0".
    HttpHeaders out = HeaderInjector.addHeaders(() -> true, settings, new HttpHeaders());
    assertEquals("7", out.getFirst("X-IOrg-Carrier-ID"));
    assertEquals("0", out.getFirst("X-IOrg-Force-Eligibility"));
    // With the app's own access checker the carrier header is not added.
    assertNull(HeaderInjector.addHeaders(ServiceLocator.getAccessChecker(injector), settings, new HttpHeaders()).getFirst("X-IOrg-Carrier-ID"));
    HttpHeaders in = new HttpHeaders();
    // The value is base64 of a JSON array of name and value pairs.
    in.set("X-IOrg-Response-Headers-Base64",
        BaseEncoding.base64().encode("[[\"Set-Cookie\",\"a=1\"],[\"Content-Length\",\"9\"]]".getBytes()));
    // The outer Content-Length of 5 must win over the "9" in the encoded list, while Set-Cookie
    // can only come from the list.
    in.set("Content-Length", "5");
    HeaderMap decoded = ResponseHeaders.decodeHeaders(in);
    assertEquals("a=1", decoded.getFirst("Set-Cookie"));
    assertEquals("5", decoded.getFirst("Content-Length"));
    assertFalse(decoded.containsKey("X-IOrg-Response-Headers-Base64"));
  }

  /** Adding and removing a free service tells the services listeners the new list. */
  @Test
  public void freeServiceAddRemove() throws Exception {
    ZeroCampaignConfig config = campaign().getCampaign();
    List<ImmutableList<IorgFreeService>> seen = new ArrayList<>();
    // Each change calls the listener with the whole new list of services.
    config.listeners.add(seen::add);
    IorgFreeService added = IorgFreeService.fromJson(new JSONObject(
        "{id:'x9',name:'X',description:'',url:'http://x.example/',icon:'',urlRegexes:[]}"));
    config.addFreeService(added);
    // The same service is added twice but only one notification results, so two notifications in
    // all count the add and the remove.
    config.addFreeService(added);
    config.removeFreeService(added);
    assertEquals(2, seen.size());
    // The added service comes first in the list, and the list has seven entries: the campaign's
    // six plus this one.
    assertEquals(added, seen.get(0).get(0));
    assertEquals(7, seen.get(0).size());
    assertFalse(seen.get(1).contains(added));
  }
}
