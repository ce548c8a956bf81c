/*
 * Starts the app from its launcher, opens settings from the main screen's menu, and checks
 * settings behaviour against the local backend: the notifications toggle and its confirm dialog, a
 * language change that loads a campaign before storing the locale, the connectivity screens shown
 * when that load fails, and the internal settings screen that stores a dogfood carrier, tops up a
 * balance and schedules a restart. Failures come from pointing the iorg.api.base property at a
 * /down path, put back in finally blocks so later tests reach the working base. store is the
 * settings object the app writes, so assertions read the app's saved state directly.
 */
package com.facebook.iorg.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.R;
import com.facebook.iorg.app.activity.InternalSettingsActivity;
import com.facebook.iorg.app.activity.IorgLauncherActivity;
import com.facebook.iorg.app.activity.IorgMainActivity;
import com.facebook.iorg.app.activity.IorgSettingsActivity;
import com.facebook.iorg.app.lib.LanguageItem;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.SettingsStore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings, language change, connectivity and internal settings, from the app's start on stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  private IorgMainActivity main;
  private IorgSettingsActivity settings;
  private SettingsStore store;

  @Before
  public void setUp() throws Exception {
    main = AppRun.start();
    AppRun.menu(main, R.id.settings_button).performClick();
    settings = AppRun.next(main, IorgSettingsActivity.class);
    store = ServiceLocator.getSettings(AppRun.injector);
  }

  /** The app's singletons outlive a test: a campaign in English again, as a new device starts with. */
  @After
  public void english() throws Exception {
    CampaignApi.lookup(AppRun.injector).getCampaignFuture(Locale.US).get();
  }

  /**
   * Checks the about text and the help button, then taps the toggle; the toggle is still checked
   * while the "turn off notifications" dialog is open, so each caller settles the outcome with a
   * dialog button.
   */
  private ToggleButton askToTurnOff() throws Exception {
    assertTrue(((TextView) AppRun.waitFor(settings, R.id.about_legal_text)).getText().toString().startsWith("About free services"));
    assertTrue(settings.findViewById(R.id.change_language_button).isShown());
    settings.findViewById(R.id.help_center_button).performClick();
    // The help button's result is seen as a toast whose text ends in /help.
    assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/help"));
    ToggleButton toggle = settings.findViewById(R.id.system_notifications_toggle);
    toggle.performClick();
    AppRun.until(() -> settings.getSupportFragmentManager().findFragmentByTag("turn off notifications") != null);
    assertTrue(toggle.isChecked());
    return toggle;
  }

  /**
   * Fragments are found by tag; if none has the tag, getView is called on null and throws.
   */
  private View dialogButton(String tag, int id) {
    return settings.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
  }

  @Test
  public void notificationsToggleAsksThenTurnsOff() throws Exception {
    ToggleButton toggle = askToTurnOff();
    dialogButton("turn off notifications", R.id.confirm_button).performClick();
    assertFalse(toggle.isChecked());
    assertFalse(store.isSystemPushNotificationsEnabled());
  }

  @Test
  public void notificationsStayOnWhenTheQuestionIsCancelled() throws Exception {
    ToggleButton toggle = askToTurnOff();
    dialogButton("turn off notifications", R.id.cancel_button).performClick();
    assertTrue(toggle.isChecked());
    assertTrue(store.isSystemPushNotificationsEnabled());
  }

  private void selectLanguage(String language) throws Exception {
    AppRun.waitFor(settings, R.id.change_language_button).performClick();
    ListView list = (ListView) AppRun.waitFor(settings, R.id.languages_list);
    // Clicks every item whose locale language matches; if none matches, nothing is chosen and the
    // select button is still clicked.
    for (int i = 0; i < list.getCount(); i++) {
      if (((LanguageItem) list.getItemAtPosition(i)).getLocale().getLanguage().equals(language)) {
        list.performItemClick(null, i, i);
      }
    }
    settings.findViewById(R.id.select_language).performClick();
  }

  /** The list's labels take the language chosen; its campaign is loaded, then the locale is set and the screen restarts in it. */
  @Test
  public void changeLanguageLoadsItsCampaignThenRestarts() throws Exception {
    selectLanguage("es");
    // Read straight after selecting, before any wait: the button label is already Spanish while
    // the locale is still being stored.
    assertEquals("Seleccionar", ((TextView) settings.findViewById(R.id.select_language)).getText().toString());
    // The stored locale is language_COUNTRY: es gives es_ES here, fr gives fr_FR and pt gives
    // pt_BR in the tests below.
    AppRun.until(() -> "es_ES".equals(store.getAppLocale()));
    assertEquals("Acerca de los servicios gratuitos",
        CampaignApi.lookup(AppRun.injector).getCurrentCampaign().getLocalizedStrings().getAboutText());
  }

  @Test
  public void connectivityScreenRetriesAfterAnError() throws Exception {
    String base = System.getProperty("iorg.api.base");
    // With the base on /down the campaign load for the new language fails, so the error view
    // appears instead of a restart.
    System.setProperty("iorg.api.base", base + "/down");
    try {
      selectLanguage("fr");
      View error = AppRun.waitFor(settings, R.id.connectivity_error_view_layout);
      // A failed load leaves the previous locale stored.
      assertFalse("fr_FR".equals(store.getAppLocale()));
      // Restored before tapping retry so the retried load reaches the backend; the finally repeats
      // it for the case where an assertion throws first.
      System.setProperty("iorg.api.base", base);
      error.performClick();
    } finally {
      System.setProperty("iorg.api.base", base);
    }
    AppRun.until(() -> "fr_FR".equals(store.getAppLocale()));
  }

  /** Mobile data off: the screen says so, and loads again once the network returns. */
  @Test
  public void connectivityScreenRetriesWhenTheNetworkReturns() throws Exception {
    ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = connectivity.getActiveNetworkInfo();
    // No active network and mobile data off make the screen show the mobile-data-off layout rather
    // than the generic error view.
    shadowOf(connectivity).setActiveNetworkInfo(null);
    shadowOf((TelephonyManager) settings.getSystemService(Context.TELEPHONY_SERVICE)).setDataEnabled(false);
    String base = System.getProperty("iorg.api.base");
    System.setProperty("iorg.api.base", base + "/down");
    try {
      selectLanguage("pt");
      AppRun.waitFor(settings, R.id.mobile_data_is_off_layout);
    } finally {
      System.setProperty("iorg.api.base", base);
    }
    // The network info is put back and then announced by broadcast, so the screen's receiver
    // retries and pt_BR gets stored.
    shadowOf(connectivity).setActiveNetworkInfo(network);
    settings.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
    AppRun.until(() -> "pt_BR".equals(store.getAppLocale()));
  }

  private View internalSettings(String topUp) throws Exception {
    // The menu entry for internal settings exists but is hidden, so the activity is built
    // directly.
    assertFalse(AppRun.menu(main, R.id.internal_settings_button).isShown());
    InternalSettingsActivity internal = Robolectric.buildActivity(InternalSettingsActivity.class).setup().get();
    View root = internal.getWindow().getDecorView();
    // Waits until the form is built and the backend's balance shows as 0.0, the balance of the new
    // device.
    AppRun.until(() -> root.findViewWithTag("carrier_id") != null && found(root, "Balance: 0.0", View.FIND_VIEWS_WITH_TEXT) != null);
    ((EditText) root.findViewWithTag("carrier_id")).setText("1");
    ((EditText) root.findViewWithTag("password")).setText("dogfood");
    ((EditText) found(root, "top_up_description", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)).setText(topUp);
    // The apply button has no tag, so it is found by its visible text.
    found(root, "Apply & Reset", View.FIND_VIEWS_WITH_TEXT).performClick();
    return root;
  }

  /**
   * Collects views whose text or content description, chosen by how, contains text, and returns
   * the first one or null.
   */
  private static View found(View root, String text, int how) {
    ArrayList<View> views = new ArrayList<>();
    root.findViewsWithText(views, text, how);
    return views.isEmpty() ? null : views.get(0);
  }

  /** The launcher's restart alarm, set by Apply & Reset. */
  private boolean restartScheduled() {
    // Looks for an alarm whose PendingIntent starts the launcher; alarms with no operation are
    // skipped.
    return shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
        .anyMatch(a -> a.operation != null && IorgLauncherActivity.class.getName()
            .equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()));
  }

  /** Apply stores the switches, tops the balance up, then schedules the restart (the clock stays, so the exit does not run). */
  @Test
  public void internalSettingsApplyTopUpAndRestart() throws Exception {
    String bsid = InstallIdManager.fromScope(AppRun.injector).getInstallId();
    internalSettings("5");
    // Step 0 keeps the looper clock still, so the restart alarm is scheduled but never fires.
    AppRun.until(this::restartScheduled, 0);
    assertEquals("1", store.getDogfoodCarrier().get());
    // Reads this install id's balance directly from the backend: a top-up of 5 on 0.0 gives
    // "5.00".
    try (InputStream in = new URL(System.getProperty("iorg.api.base")
        + "/method/mobile.zero.dogfooding.balance?bsid=" + bsid).openStream()) {
      // The \A delimiter makes the Scanner return the whole stream as a single token.
      assertEquals("{\"balance\": \"5.00\"}", new Scanner(in).useDelimiter("\\A").next());
    }
  }

  @Test
  public void internalSettingsRefuseABadTopUp() throws Exception {
    internalSettings("five");
    // String.valueOf turns a missing toast text into "null", so startsWith does not throw while
    // waiting.
    AppRun.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to top up"), 0);
    // A refused top-up schedules no restart.
    assertFalse(restartScheduled());
  }
}
