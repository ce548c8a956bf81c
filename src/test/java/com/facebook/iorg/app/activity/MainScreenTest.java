package com.facebook.iorg.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.lib.IorgWebFragment;
import com.facebook.iorg.app.lib.MenuAction;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.ServiceLocator;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen's jobs, from the launcher's route for a tester, against stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
  @BeforeClass
  public static void backend() throws Exception {
    LauncherRouteTest.startBackend();
  }

  static void await(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  static ActivityController<IorgMainActivity> controller;

  /** The launcher accepts the terms for a tester and starts the main screen, which lists services. */
  static IorgMainActivity main() throws Exception {
    return main(0);
  }

  static IorgMainActivity main(int launches) throws Exception {
    IorgLauncherActivity launcher = LauncherRouteTest.launch(new Intent(Intent.ACTION_VIEW,
        Uri.parse("iorg://start?tester_phone=%2B15550100")).putExtra("force_v1", true));
    View go = launcher.findViewById(R.id.continue_button);
    if (go != null) {
      go.performClick();
    }
    ServiceLocator.getSettings(InjectorRegistry.get(launcher)).setNumberOfLaunchesSinceInstall(launches);
    controller = Robolectric.buildActivity(IorgMainActivity.class, shadowOf(launcher).getNextStartedActivity());
    IorgMainActivity main = controller.setup().get();
    await(() -> shown(main).contains("Daily News"));
    return main;
  }

  static String shown(IorgMainActivity main) {
    return LauncherRouteTest.text(main.findViewById(R.id.fragment_container));
  }

  /** Clicks the nearest clickable view around the text. */
  static void click(View root, String text) {
    View v = find(root, text);
    while (!v.hasOnClickListeners()) {
      v = (View) v.getParent();
    }
    v.performClick();
  }

  static View find(View v, String text) {
    if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
      return v;
    }
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      View found = find(((ViewGroup) v).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  static ServiceBaseFragment current(IorgMainActivity main) {
    android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
    return (ServiceBaseFragment) fm.findFragmentByTag(
        fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
  }

  @Test
  public void carrierTabOpensTheCarrierPage() throws Exception {
    IorgMainActivity main = main();
    ViewGroup tabs = main.findViewById(R.id.tabs_section);
    tabs.getChildAt(1).performClick();
    await(() -> false);
    Fragment page = current(main).getChildFragmentManager().getFragments().stream()
        .filter(f -> f instanceof IorgWebFragment).findFirst().get();
    assertTrue(shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webview))
        .getLastLoadedUrl().contains("carrier"));
  }

  @Test
  public void categoryListsItsServicesOnly() throws Exception {
    IorgMainActivity main = main();
    click(main.findViewById(R.id.fragment_container), "NEWS");
    await(() -> shown(main).contains("World Report"));
    assertFalse(shown(main).contains("Health Guide"));
  }

  @Test
  public void launchedServiceOpensItsPageAndCountsAsMostUsed() throws Exception {
    IorgMainActivity main = main();
    click(main.findViewById(R.id.fragment_container), "Daily News");
    await(() -> current(main) instanceof IorgWebFragment);
    assertEquals("Daily News", current(main).getTitle());
    main.onBackPressed();
    String mostUsed = main.getString(R.string.iorg_most_used_services_title);
    await(() -> shown(main).contains(mostUsed));
    assertTrue(shown(main).contains(mostUsed));
  }

  @Test
  public void pageGoesThroughTheProxyAndAsksBeforeLeaving() throws Exception {
    IorgMainActivity main = main();
    click(main.findViewById(R.id.fragment_container), "Daily News");
    await(() -> current(main) instanceof IorgWebFragment);
    android.webkit.WebView web = current(main).getView().findViewById(R.id.webview);
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("/redir?"));
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
    await(() -> false);
    assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment));
  }

  @Test
  public void menuKeyOpensTheMenuAndItsItemsWork() throws Exception {
    IorgMainActivity main = main();
    main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    assertTrue(main.menu.isShown());
    main.findViewById(R.id.bookmarks_button).performClick();
    await(() -> false);
    assertEquals(main.getString(R.string.iorg_menu_bookmarks_button), current(main).getTitle());
    main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    main.findViewById(R.id.settings_button).performClick();
    assertEquals(IorgSettingsActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    main.onBackPressed();
    assertFalse(main.menu.isShown());
  }

  @Test
  public void loadedPageIsInHistoryAndABookmarkIsListedOpenedAndRemoved() throws Exception {
    IorgMainActivity main = main();
    click(main.findViewById(R.id.fragment_container), "Daily News");
    await(() -> current(main) instanceof IorgWebFragment);
    android.webkit.WebView web = current(main).getView().findViewById(R.id.webview);
    shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/site/dailynews");
    main.handleAction(MenuAction.TOGGLE_BOOKMARK);
    await(() -> false);
    main.handleAction(MenuAction.HISTORY);
    await(() -> shown(main).contains("Daily News"));
    main.handleAction(MenuAction.VIEW_BOOKMARKS);
    await(() -> shown(main).contains("Daily News"));
    click(main.findViewById(R.id.fragment_container), "Daily News");
    await(() -> current(main) instanceof IorgWebFragment);
    main.onBackPressed();
    await(() -> shown(main).contains("Daily News"));
    main.findViewById(R.id.remove_item_button).performClick();
    await(() -> !shown(main).contains("Daily News"));
    assertFalse(shown(main).contains("Daily News"));
  }

  @Test
  public void freeDataNotificationIsOngoingWhileTheScreenIsShown() throws Exception {
    IorgMainActivity main = main();
    NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotNull(shadowOf(nm).getNotification(79));
    controller.pause().stop();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertNull(shadowOf(nm).getNotification(79));
  }

  static View dialog(IorgMainActivity main, String tag) {
    return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
  }

  @Test
  public void ratingDialogsFollowOneAnother() throws Exception {
    IorgMainActivity main = main(5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    View rating = dialog(main, "iorg_appirater");
    View bar = rating.findViewById(R.id.iorg_appirater_rating_bar);
    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
    rating.findViewById(R.id.confirm_button).performClick();
    await(() -> false);
    dialog(main, "iorg_feedback").findViewById(R.id.confirm_button).performClick();
    await(() -> false);
    assertEquals(View.VISIBLE, dialog(main, "iorg_thank_you").findViewById(R.id.confirm_button).getVisibility());
  }
}
