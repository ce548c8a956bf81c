/*
 * Runs the second-generation browser activity against two local Python stubs started once per
 * class, after reaching it through the launcher the way a tester deep link does. Each test gets a
 * fresh activity in free mode. Web actions are signed with the app's own HmacSigner and fed to
 * WebAppActionHandler as a proxy response would carry them, and pages are fetched by writing raw
 * requests to the app's proxy port. Main-looper idling mixed with real sleeps lets work on
 * background threads finish and post its results back before the assertions run.
 */
package com.facebook.iorg.app.fbs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.common.build.BuildConstants;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.fragment.IorgInternalSettingsFragment;
import com.facebook.iorg.app.fbs2.actions.HmacSigner;
import com.facebook.iorg.app.fbs2.actions.WebAppActionHandler;
import com.facebook.iorg.app.fbs2.debug.WebAppActionSettingsFragment;
import com.facebook.iorg.app.fbs2.headers.Fbs2Proxy;
import com.facebook.iorg.common.config.PlanMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The second-generation browser as the launcher starts it on a v2 campaign of stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class Fbs2MainActivityTest {
  /**
   * Base URL of the backend stub, shared by every test and also published as the "iorg.api.base"
   * system property.
   */
  private static String base;
  private ActivityController<Fbs2MainActivity> controller;
  private Fbs2MainActivity activity;

  @BeforeClass
  public static void startBackend() throws Exception {
    int port;
    // Binding to port 0 makes the OS pick a free port; the socket is closed straight away so the
    // backend stub can bind that port itself.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Process upstream = new ProcessBuilder("python3", "stubs/upstream.py", "0").start();
    // The first line the upstream stub prints carries its address, and the text after the last ':'
    // is handed to the backend as the upstream port.
    String line = new BufferedReader(new InputStreamReader(upstream.getInputStream())).readLine();
    Process backend = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port),
        line.substring(line.lastIndexOf(':') + 1)).start();
    // Reading one line from the backend blocks until it prints, which serves as the sign that it
    // is listening before any test runs.
    new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
    // Both stub processes are killed when the JVM exits, because nothing else stops them after the
    // class finishes.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> { backend.destroy(); upstream.destroy(); }));
    base = "http://127.0.0.1:" + port;
    System.setProperty("iorg.api.base", base);
  }

  /** Starts the app as Android does, as a tester of the stand-in. */
  private static Intent launch() throws Exception {
    // The deep link carries the tester phone number URL-encoded (%2B is '+').
    IorgLauncherActivity launcher = Robolectric.buildActivity(IorgLauncherActivity.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse("iorg://start?tester_phone=%2B15550101"))).setup().get();
    Intent[] next = new Intent[1];
    // Polls until the launcher either starts another activity or shows its continue button, so the
    // result is null when the launcher stops on its own screen.
    waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null
        || launcher.findViewById(R.id.continue_button) != null);
    return next[0];
  }

  @Before
  public void start() throws Exception {
    Intent next = null;
    // The first start with a new campaign routes by eligibility (terms or the classic screens); a
    // later one routes the v2 campaign here.
    for (int i = 0; i < 2 && (next == null || !next.getComponent().getClassName().equals(Fbs2MainActivity.class.getName())); i++) {
      next = launch();
    }
    // If two launches still did not route to this activity, the setup fails here instead of a test
    // running against the wrong screen.
    assertEquals(Fbs2MainActivity.class.getName(), next.getComponent().getClassName());
    controller = Robolectric.buildActivity(Fbs2MainActivity.class, next).setup();
    activity = controller.get();
    // Each test starts in free mode, whatever plan the campaign set.
    activity.planManager.setState(PlanMode.FREE);
  }

  /**
   * Runs queued main-thread work, waits so background threads can finish, then runs whatever they
   * posted back to the main thread.
   */
  private static void idle(long ms) throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idle();
    Thread.sleep(ms);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String lastUrl() {
    return activity.webView.getUrl();
  }

  /** Delivers the signed actions as the proxy does with an X-IOrg-App-Action response header. */
  private void deliver(JSONObject signed) throws Exception {
    // A minimal OkHttp response with the request, protocol, code and message set, carrying only
    // the base64-encoded signed actions in the header the handler reads.
    Response response = new Response.Builder().request(new Request.Builder().url(base).build())
        .protocol(Protocol.HTTP_1_1).code(200).message("OK")
        .header("X-IOrg-App-Action", HmacSigner.base64Encode(signed)).build();
    // The handler is taken from the activity's injector, so the activity's own signer key is the
    // one used to check the HMAC.
    WebAppActionHandler.fromServices(InjectorRegistry.get(activity)).handleResponse(response, activity);
    idle(0);
  }

  private void act(String key, String params) throws Exception {
    // Wraps a single action, key mapped to its params object, and signs it before delivery.
    deliver(HmacSigner.fromRegistry(InjectorRegistry.get(activity))
        .signMessages(new JSONObject().put(key, new JSONObject(params))));
  }

  private String text(int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  private void type(int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /** A page as the WebView gets it through the app's proxy. */
  private String page(String url) throws Exception {
    try (Socket s = new Socket("127.0.0.1", Fbs2Proxy.getInstance(InjectorRegistry.get(activity)).getListeningPort())) {
      // HTTP/1.0 makes the proxy close the connection after one answer, so reading until end of
      // stream returns the whole response, status line and headers included.
      s.getOutputStream().write(("GET " + url + " HTTP/1.0\r\nHost: 127.0.0.1\r\n\r\n").getBytes());
      return new String(s.getInputStream().readAllBytes(), "UTF-8");
    }
  }

  private static void waitUntil(BooleanSupplier done) throws InterruptedException {
    // Gives up after 400 rounds of idle(50), about 20 seconds, without failing; callers assert the
    // condition afterwards themselves.
    for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
      idle(50);
    }
  }

  @Test
  public void startLoadsTheStartPageThroughTheProxyAndRestores() {
    assertEquals(base + "/v2/start", lastUrl());
    Fbs2Proxy proxy = Fbs2Proxy.getInstance(InjectorRegistry.get(activity));
    assertTrue(proxy.isAlive());
    // While the proxy runs, the JVM-wide http.proxyHost and http.proxyPort properties point at its
    // loopback port.
    assertEquals("127.0.0.1:" + proxy.getListeningPort(),
        System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
    shadowOf(activity.webView).pushEntryToHistory(base + "/v2/settings");
    // Recreating the activity goes through saved instance state, so the URL pushed onto the
    // history above is the one restored.
    activity = controller.recreate().get();
    assertEquals(base + "/v2/settings", lastUrl());
  }

  @Test
  public void typedUrlAndSearchLoad() {
    EditText omnibar = activity.findViewById(R.id.omnibar_edittext);
    omnibar.requestFocus();
    omnibar.setText("example.test/page");
    omnibar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals("http://example.test/page", lastUrl());
    omnibar.setText("free news");
    activity.findViewById(R.id.search_icon).performClick();
    // A search goes to the backend's /v2/search with the words as q; only the start is checked
    // because the rest of the query string may vary.
    assertTrue(lastUrl(), lastUrl().startsWith(base + "/v2/search?q=free"));
  }

  /** A secure page shows the lock once the omnibar is left, until the page reports mixed content. */
  @Test
  public void securePageShowsTheLockUntilMixedContent() {
    EditText omnibar = activity.findViewById(R.id.omnibar_edittext);
    View lock = activity.findViewById(R.id.lock_icon);
    activity.webView.loadUrl("https://example.test/");
    omnibar.requestFocus();
    // Gaining and then losing omnibar focus is what makes the lock icon update for the current
    // URL.
    omnibar.clearFocus();
    assertEquals(View.VISIBLE, lock.getVisibility());
    // A console warning that starts with "Mixed Content:" is what marks the page as no longer
    // fully secure.
    shadowOf(activity.webView).getWebChromeClient().onConsoleMessage(new ConsoleMessage(
        "Mixed Content: The page was loaded over HTTPS, but requested an insecure image.", "", 1,
        ConsoleMessage.MessageLevel.WARNING));
    omnibar.requestFocus();
    omnibar.clearFocus();
    assertEquals(View.GONE, lock.getVisibility());
  }

  @Test
  public void menuBackForwardHomeAndBackKey() {
    ShadowWebView web = shadowOf(activity.webView);
    web.pushEntryToHistory(base + "/v2/start");
    // Two entries put the WebView at /v2/settings with /v2/start behind it, so back and forward
    // have somewhere to go.
    web.pushEntryToHistory(base + "/v2/settings");
    activity.findViewById(R.id.omnibar_action_button).performClick();
    // The menu is a popup window, so its buttons are found through the application shadow rather
    // than in the activity's view tree.
    View menu = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    assertTrue(activity.isMenuShowing());
    menu.findViewById(R.id.back_button).performClick();
    assertEquals(base + "/v2/start", lastUrl());
    activity.findViewById(R.id.omnibar_action_button).performClick();
    menu.findViewById(R.id.forward_button).performClick();
    assertEquals(base + "/v2/settings", lastUrl());
    activity.findViewById(R.id.omnibar_action_button).performClick();
    menu.findViewById(R.id.home_button).performClick();
    assertEquals(base + "/v2/home", lastUrl());
    activity.findViewById(R.id.omnibar_action_button).performClick();
    // With the menu open, the first back press only closes it; the second one navigates the
    // WebView back.
    activity.onBackPressed();
    assertFalse(activity.isMenuShowing());
    activity.onBackPressed();
    assertEquals(base + "/v2/start", lastUrl());
  }

  @Test
  public void modeButtonAndLogo() throws Exception {
    activity.findViewById(R.id.toggle_mode_button).performClick();
    assertTrue(lastUrl(), lastUrl().startsWith(base + "/v2/upsell?backuri="));
    // In free mode the mode button opens the upsell page carrying the current page as backuri and
    // the reason as why.
    assertTrue(lastUrl(), lastUrl().endsWith("why=use_data_mode_button_clicked"));
    // A signed switch_mode action moves the plan to paid and loads the given URL; the mode button
    // then switches straight back to free with no upsell page.
    act("switch_mode", "{\"mode\": \"paid_mode\", \"url\": \"" + base + "/v2/home\"}");
    assertEquals(PlanMode.PAID, activity.planManager.getState());
    activity.findViewById(R.id.toggle_mode_button).performClick();
    assertEquals(PlanMode.FREE, activity.planManager.getState());
    activity.findViewById(R.id.home_icon).performClick();
    assertEquals(base + "/v2/home", lastUrl());
  }

  @Test
  public void webActionsHaveTheirEffect() throws Exception {
    act("override_ux", "{\"title\": \"Stub page\", \"toggle_label\": \"Use data\"}");
    assertEquals("Stub page", text(R.id.title_text));
    // The free entry of the title bar config overrides the title that override_ux set just before.
    act("update_title_bar_config", "{\"free\": {\"title_text\": \"Free now\", \"button_text\": \"Data\"}}");
    assertEquals("Free now", text(R.id.title_text));
    // The search provider's query template marks where the search words go with %query%.
    act("change_search_provider", "{\"name\": \"Other search\", \"query\": \"" + base + "/other?q=%query%\"}");
    assertTrue(((EditText) activity.findViewById(R.id.omnibar_edittext)).getHint().toString().contains("Other search"));
    act("show_tooltip", "{\"title\": \"Tip\", \"message\": \"Tap here\", \"anchor\": \"omnibar\"}");
    assertTrue(ShadowToast.getTextOfLatestToast().contains("Tap here"));
    act("clear_history", "{}");
    assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
    act("tos_accepted", "{}");
    assertTrue(activity.languageStore.hasAcceptedTos());
    act("launch_v1", "{}");
    Intent v1 = shadowOf(activity).getNextStartedActivity();
    assertEquals(IorgLauncherActivity.class.getName(), v1.getComponent().getClassName());
    // launch_v1 hands back to the launcher with force_v1 set and finishes this activity.
    assertTrue(v1.getBooleanExtra("force_v1", false) && activity.isFinishing());
  }

  @Test
  public void standInPagesTriggerActions() throws Exception {
    // Fetching this backend path through the proxy returns a response carrying the override_ux
    // action, so a page load alone applies it.
    page(base + "/v2/action/override_ux?title=Stub+page");
    idle(0);
    assertEquals("Stub page", text(R.id.title_text));
  }

  @Test
  public void searchShowsResultsAndResendSendsTheCode() throws Exception {
    EditText omnibar = activity.findViewById(R.id.omnibar_edittext);
    omnibar.requestFocus();
    omnibar.setText("health");
    activity.findViewById(R.id.search_icon).performClick();
    assertTrue(page(lastUrl()).contains(">Health Guide</a>"));
    PhoneEntryApi phone = PhoneEntryApi.fromInjector(InjectorRegistry.get(activity));
    // The first submission sends the code; "resend" then asks for it again and must report no
    // error status.
    phone.submitPhoneEntry("+1 555 0123456").get();
    assertEquals(PhoneEntryStatus.NONE, ((PhoneEntryResult) phone.submitPhoneEntry("resend").get()).status);
  }

  @Test
  public void paidPagesLoadInARow() throws Exception {
    activity.planManager.setState(PlanMode.PAID);
    for (int i = 0; i < 3; i++) {
      // Three fetches in a row through the proxy in paid mode must each return 200.
      assertTrue(page(base + "/v2/home").startsWith("HTTP/1.1 200"));
    }
  }

  @Test
  public void forgedActionIsRefused() throws Exception {
    JSONObject signed = HmacSigner.fromRegistry(InjectorRegistry.get(activity))
        .signMessages(new JSONObject().put("override_ux", new JSONObject().put("title", "Forged")));
    // Reversing the HMAC string leaves a signature that no longer matches, so the handler must
    // drop the action.
    deliver(signed.put("hmac", new StringBuilder(signed.getString("hmac")).reverse().toString()));
    assertFalse("Forged".equals(text(R.id.title_text)));
  }

  @Test
  public void phoneNumberIsConfirmedWithTheCode() throws Exception {
    act("manual_msisdn_flow", "{}");
    // Six digits leave the submit button disabled.
    type(R.id.phone_edit, "123456");
    assertFalse(activity.findViewById(R.id.phone_submit).isEnabled());
    // A full international number enables it; the submission then runs off the main thread, hence
    // the waits below.
    type(R.id.phone_edit, "+1 555 0123456");
    activity.findViewById(R.id.phone_submit).performClick();
    waitUntil(() -> activity.findViewById(R.id.pin_edit_hidden) != null);
    type(R.id.pin_edit_hidden, "654321");
    activity.findViewById(R.id.pin_submit).performClick();
    // Entering the code closes the full-screen flow and loads the home page.
    waitUntil(() -> !activity.isFullScreenShown());
    assertFalse(activity.isFullScreenShown());
    assertEquals(base + "/v2/home", lastUrl());
  }

  @Test
  public void shortNumberIsRefused() throws Exception {
    act("manual_msisdn_flow", "{}");
    // Seven digits are enough to submit but are turned down, and the title then shows the
    // too-short message while the full-screen flow stays open.
    type(R.id.phone_edit, "1234567");
    activity.findViewById(R.id.phone_submit).performClick();
    TextView title = activity.findViewById(R.id.enter_phone_title);
    String tooShort = activity.getString(R.string.fbs2_number_too_short);
    waitUntil(() -> tooShort.contentEquals(title.getText()));
    assertEquals(tooShort, title.getText().toString());
    assertTrue(activity.isFullScreenShown());
  }

  @Test
  public void megaphoneShowsAndCloses() throws Exception {
    act("show_megaphone", "{\"title\": \"Free data today\", \"message\": \"Enjoy\"}");
    assertEquals("Free data today", text(R.id.megaphone_title_text));
    // A megaphone with no image hides its image view.
    assertEquals(View.GONE, activity.findViewById(R.id.megaphone_image).getVisibility());
    activity.findViewById(R.id.megaphone_close_icon).performClick();
    idle(0);
    // Closing removes the megaphone views from the activity altogether, not only hides them.
    assertEquals(null, activity.findViewById(R.id.megaphone_title_text));
  }

  @Test
  public void pickedLanguageRecreatesTheActivity() throws Exception {
    Fbs2LanguageSelector selector = new Fbs2LanguageSelector(activity);
    // Both the full language grid and the recommended row are scanned, and every cell whose label
    // starts with "ESP" is clicked.
    for (int id : new int[] {R.id.languages_container, R.id.nux_last_recommended_language}) {
      ViewGroup row = selector.findViewById(id);
      for (int i = 0; i < row.getChildCount(); i++) {
        if (((TextView) row.getChildAt(i).findViewById(R.id.grid_text)).getText().toString().startsWith("ESP")) {
          row.getChildAt(i).performClick();
        }
      }
    }
    idle(0);
    assertEquals(new Locale("es", "ES"), activity.localeManager.getLocale());
    // Picking a language destroys this activity so it can be recreated in the new locale.
    assertTrue(activity.isDestroyed());
    // The locale is put back to US English after the checks.
    activity.localeManager.setLocale(Locale.US);
  }

  /** Stand-in for Android's media provider, which gives a content URI for the file URI an app targeting below R
   * hands the camera. */
  public static class MediaProviderStub extends ContentProvider {
    /**
     * Whatever method is called, the answer carries the same fixed content URI under EXTRA_STREAM.
     */
    @Override public Bundle call(String method, String arg, Bundle in) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
      return out;
    }
    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void fileChooserGetsTheChosenFile() {
    // Registers the stub under MediaStore.AUTHORITY so calls to the media provider reach it.
    Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
    Uri[] chosen = new Uri[1];
    ((Fbs2ChromeClient) shadowOf(activity.webView).getWebChromeClient())
        .openFileChooser(value -> chosen[0] = (Uri) value, "image/*", "");
    Uri file = Uri.parse("content://stub/photo.jpg");
    // Answers the activity the chooser started with RESULT_OK and the picked file as data.
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
    assertEquals(file, chosen[0]);
  }

  @Test
  public void debugReplayShowsTheErrorInterstitial() {
    activity.getSupportFragmentManager().beginTransaction()
        .add(R.id.main_container, new WebAppActionSettingsFragment(), "web_app_action_settings").commitNow();
    // The settings fragment's root holds a container whose children are the debug buttons, hence
    // the two levels down.
    ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.main_container)).getChildAt(0);
    buttons = (ViewGroup) buttons.getChildAt(0);
    for (int i = 0; i < buttons.getChildCount(); i++) {
      if (((TextView) buttons.getChildAt(i)).getText().toString().equals("Show Error Interstitial")) {
        buttons.getChildAt(i).performClick();
        break;
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
    // Replaying the error action shows the interstitial with the generic error title.
    assertEquals(activity.getString(R.string.fbs2_generic_error_title),
        text(R.id.interstitial_title_text));
  }

  /** A debug build's answer (mvn -Ddebug.build=true), for the test that asks for it. */
  @Implements(BuildConstants.class)
  public static class DebugBuild {
    @Implementation
    protected static boolean isDebugBuild() {
      return true;
    }

    @Implementation
    protected static boolean isInternalBuild() {
      return true;
    }
  }

  @Test
  @Config(shadows = DebugBuild.class, instrumentedPackages = "com.facebook.common.build")
  public void debugBuildOpensOverlayInternalSettingsAndShakeReport() throws Exception {
    activity.findViewById(R.id.internal_settings_button).performClick();
    idle(0);
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("internal_settings") instanceof IorgInternalSettingsFragment);
    SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    // Pausing and resuming lets the activity register for the accelerometer that was added after
    // it first started.
    controller.pause().resume();
    for (int i = 0; i < 3; i++) {
      // Three readings of 30 on the x axis with timestamps 0, 1 and 2 make up the shake.
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
          .setValues(new float[] {30, 0, 0}).setTimestamp(i).build());
    }
    waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void debugOverlayStaysOutWithoutAccess() {
    // Turning the debug UX setting on is not enough: on a build without internal access, the
    // recreated activity still has no internal settings button.
    activity.languageStore.setDebugUxEnabled(true);
    controller.recreate();
    assertEquals(null, controller.get().findViewById(R.id.internal_settings_button));
  }
}
