/*
 * Robolectric tests that start IorgMainActivity through AppRun and check the main screen by
 * reading and clicking its view tree. Before the class runs, backend starts the upstream stub and
 * publishes its address as a system property. After each test, close tears the activity down. main
 * sets the launch count, starts the screen and waits until "Daily News" is listed. await and
 * settle turn the main looper while real threads and the stub processes answer. find and click
 * reach views by their visible text, and current and open follow the fragment back stack to the
 * web page on top.
 */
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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.fragment.AppRun;
import com.facebook.iorg.app.lib.IorgWebFragment;
import com.facebook.iorg.app.lib.MenuAction;
import com.facebook.iorg.app.lib.ServiceBaseFragment;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.WebViewProxyManager;
import com.facebook.iorg.proxy.HttpProxyServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen's jobs, from the launcher's route for a tester, against stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainScreenTest {
  /**
   * The upstream stub's stderr, read by servicePageReachesTheUpstreamThroughTheProxy to check what
   * the proxy forwarded.
   */
  static Path upstreamLog;

  /** The backend, and stubs/upstream.py as the classic proxy's public address, its log in a file. */
  @BeforeClass
  public static void backend() throws Exception {
    upstreamLog = Files.createTempFile("upstream", ".log");
    upstreamLog.toFile().deleteOnExit();
    // stderr goes to the log file while stdout stays piped, so the address line below can be read
    // from it.
    Process upstream = new ProcessBuilder("python3", "stubs/upstream.py", "0").redirectError(upstreamLog.toFile()).start();
    // Blocks until the stub prints its first line; the property gets the text after that line's
    // last space, so "a b c" gives "c".
    String line = new BufferedReader(new InputStreamReader(upstream.getInputStream())).readLine();
    // Ends the stub when the test JVM exits, because nothing else stops it.
    Runtime.getRuntime().addShutdownHook(new Thread(upstream::destroy));
    System.setProperty("iorg.proxy.public", line.substring(line.lastIndexOf(' ') + 1));
  }

  @After
  public void close() {
    // Drives the activity through pause, stop and destroy, then runs the main-looper tasks posted
    // within 3 s of teardown; the notification test shows removal landing between 1 and 3 s after
    // stop.
    AppRun.controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
  }

  /**
   * Polls at most 200 times with 50 ms sleeps, about 10 s, and returns quietly on timeout, so
   * callers still assert afterwards; the last idle runs tasks posted after the condition became
   * true.
   */
  static void await(BooleanSupplier done) throws Exception {
    for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Waits 500 ms of wall time while the looper keeps turning, for work that has no visible
   * condition.
   */
  static void settle() throws Exception {
    long end = System.currentTimeMillis() + 500;
    await(() -> System.currentTimeMillis() > end);
  }

  /** The launcher's route to the main screen after launches, once it lists services. */
  static IorgMainActivity main(int launches) throws Exception {
    // The count is stored before start, so the starting screen sees it;
    // ratingDialogsFollowOneAnother passes 5.
    ServiceLocator.getSettings(InjectorRegistry.get(RuntimeEnvironment.getApplication())).setNumberOfLaunchesSinceInstall(launches);
    IorgMainActivity main = AppRun.start();
    await(() -> shown(main).contains("Daily News"));
    return main;
  }

  static String shown(IorgMainActivity main) {
    return LauncherRouteTest.text(main.findViewById(R.id.fragment_container));
  }

  /** Clicks the nearest clickable view or list item around the text. */
  static void click(IorgMainActivity main, String text) {
    View v = find(main.findViewById(R.id.fragment_container), text);
    // Climbs from the matched text to the first ancestor with a click listener or to a direct
    // child of an AdapterView; if no visible text matches, find returns null and this line throws
    // NullPointerException.
    while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
      v = (View) v.getParent();
    }
    if (v.hasOnClickListeners()) {
      v.performClick();
    } else {
      // List rows have no listener of their own, so the click goes through the list with the row's
      // position and item id.
      AdapterView<?> list = (AdapterView<?>) v.getParent();
      int position = list.getPositionForView(v);
      list.performItemClick(v, position, list.getItemIdAtPosition(position));
    }
  }

  static View find(View v, String text) {
    // Depth-first, the first visible TextView whose whole text equals the string wins;
    // contentEquals compares against the CharSequence without converting it.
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
    FragmentManager fm = main.getSupportFragmentManager();
    // Fragments are looked up by the name of the top back-stack entry, which must be their tag; an
    // empty back stack gives index -1 and throws.
    return (ServiceBaseFragment) fm.findFragmentByTag(
        fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
  }

  static WebView open(IorgMainActivity main, String service) throws Exception {
    click(main, service);
    // Waits until the clicked service's web fragment is on top before reading its WebView.
    await(() -> current(main) instanceof IorgWebFragment);
    return current(main).getView().findViewById(R.id.webview);
  }

  /** Lets an app outside take the URL, as a browser or the store would. */
  static void outsideApp(String url) {
    // Registers an activity in the shadow package manager for ACTION_VIEW on this URL, so the
    // intent resolves to something outside the app.
    ResolveInfo info = new ResolveInfo();
    info.activityInfo = new ActivityInfo();
    info.activityInfo.packageName = "outside";
    info.activityInfo.name = "Outside";
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
  }

  static View dialog(IorgMainActivity main, String tag) {
    // Requires a DialogFragment under the tag, otherwise getView is called on null.
    return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getView();
  }

  @Test
  public void carrierTabOpensTheCarrierPage() throws Exception {
    IorgMainActivity main = main(0);
    ((ViewGroup) main.findViewById(R.id.tabs_section)).getChildAt(1).performClick();
    // The second tab, child index 1, is the one clicked; its page is a child fragment of the
    // current fragment, not a back-stack entry.
    settle();
    IorgWebFragment page = (IorgWebFragment) current(main).getChildFragmentManager().getFragments()
        .stream().filter(f -> f instanceof IorgWebFragment).findFirst().get();
    assertTrue(shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl().contains("/carrier/"));
  }

  @Test
  public void categoryListsItsServicesOnly() throws Exception {
    IorgMainActivity main = main(0);
    click(main, "NEWS");
    await(() -> shown(main).contains("World Report"));
    assertFalse(shown(main).contains("Health Guide"));
  }

  @Test
  public void launchedServiceOpensItsPageAndComesFirstAsMostUsed() throws Exception {
    IorgMainActivity main = main(0);
    open(main, "Health Guide");
    assertEquals("Health Guide", current(main).getTitle());
    main.onBackPressed();
    await(() -> shown(main).contains("More free services"));
    String list = shown(main);
    assertTrue(list.indexOf("Most used") < list.indexOf("Health Guide"));
    assertTrue(list.indexOf("Health Guide") < list.indexOf("More free services"));
  }

  @Test
  public void pageGoesThroughTheProxyAndAsksBeforeLeaving() throws Exception {
    IorgMainActivity main = main(0);
    WebView web = open(main, "Daily News");
    assertTrue(shadowOf(web).getLastLoadedUrl().contains("/redir?"));
    assertTrue(web.getSettings().getUserAgentString().contains("IORG_SID/0 "));
    // The proxy server's local port must equal the http.proxyPort property that viaProxy connects
    // to.
    assertEquals(HttpProxyServer.fromInjector(InjectorRegistry.get(main)).getLocalAddress().get(),
        Integer.valueOf(System.getProperty("http.proxyPort")));
    shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
    assertEquals(50, ((ProgressBar) current(main).getView().findViewById(R.id.progress_bar)).getProgress());
    // With canGoBack true, back must go back inside the WebView once and leave the web fragment on
    // top.
    shadowOf(web).setCanGoBack(true);
    main.onBackPressed();
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertTrue(current(main) instanceof IorgWebFragment);
    // A URL under the API base stays in the WebView (false); the outside URL is taken over (true)
    // and brings up the "iorg_external_url" dialog.
    assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, System.getProperty("iorg.api.base") + "/site/dailynews"));
    outsideApp("http://elsewhere.example/");
    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
    settle();
    assertEquals("You are leaving the free services. Your carrier may charge you for data.",
        ((TextView) dialog(main, "iorg_external_url").findViewById(R.id.content)).getText().toString());
    dialog(main, "iorg_external_url").findViewById(R.id.confirm_button).performClick();
    // Confirming that dialog starts an activity whose data is the outside URL.
    Intent outside = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("http://elsewhere.example/", outside.getDataString());
  }

  /** As the WebView would: the redirect server's URL, then the page, through the app's proxy to the upstream. */
  @Test
  public void servicePageReachesTheUpstreamThroughTheProxy() throws Exception {
    IorgMainActivity main = main(0);
    WebView web = open(main, "Daily News");
    String ua = web.getSettings().getUserAgentString();
    String redirect = viaProxy(shadowOf(web).getLastLoadedUrl(), ua);
    // Takes everything after "Location: " (10 characters) and trims it, so the Location header
    // must be the last header of the reply.
    String page = redirect.substring(redirect.indexOf("Location: ") + 10).trim();
    assertEquals(System.getProperty("iorg.api.base") + "/site/dailynews", page);
    String reply = viaProxy(page, ua);
    assertTrue(reply, reply.startsWith("HTTP/1.0 200") && reply.contains("<title>dailynews</title>"));
    // The part of the user agent after "IORG_SID/0 " must come back in the page, prefixed with
    // "IORG_" and followed by " IORG/".
    assertTrue(reply, reply.contains("<p>IORG_" + ua.substring("IORG_SID/0 ".length()) + " IORG/"));
    // Lower-cased with Locale.US so header names and the request line match whatever case the stub
    // logs them in.
    String log = new String(Files.readAllBytes(upstreamLog), StandardCharsets.UTF_8).toLowerCase(Locale.US);
    assertTrue(log, log.contains("\"post /get_http http/1.0\" 200 ") && log.contains("x-iorg-service-id=0")
        && log.contains("x-iorg-target-url=" + page) && log.contains("x-iorg-bsid="));
  }

  /**
   * Sends one raw HTTP/1.1 request with an absolute URL, as a client of a proxy would, and reads
   * until the proxy closes; each read gives up after 10 s.
   */
  static String viaProxy(String url, String userAgent) throws Exception {
    try (Socket s = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("http.proxyPort")))) {
      s.setSoTimeout(10000);
      s.getOutputStream().write(("GET " + url + " HTTP/1.1\r\nHost: " + new URL(url).getAuthority()
          + "\r\nUser-Agent: " + userAgent + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
      return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void menuKeyOpensTheMenuAndItsItemsWork() throws Exception {
    IorgMainActivity main = main(0);
    KeyEvent menuKey = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
    main.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
    assertTrue(main.menu.isShown());
    assertTrue(main.findViewById(R.id.add_services_button).isShown());
    main.findViewById(R.id.bookmarks_button).performClick();
    settle();
    assertEquals("Bookmarks", current(main).getTitle());
    main.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
    main.findViewById(R.id.settings_button).performClick();
    assertEquals(IorgSettingsActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    // Back first closes the open menu, then leaves the bookmarks page; from tab 1 back returns to
    // tab 0, and one more back finishes the activity.
    main.onKeyDown(KeyEvent.KEYCODE_MENU, menuKey);
    main.onBackPressed();
    assertFalse(main.menu.isShown());
    main.onBackPressed();
    settle();
    ((ViewGroup) main.findViewById(R.id.tabs_section)).getChildAt(1).performClick();
    main.onBackPressed();
    assertEquals(0, ((ViewPager) main.findViewById(R.id.iorg_view_pager)).getCurrentItem());
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void loadedPageIsInHistoryAndABookmarkIsListedOpenedAndRemoved() throws Exception {
    IorgMainActivity main = main(0);
    WebView web = open(main, "Job Board");
    // Reporting the page finished is what puts it in the history before it is bookmarked.
    shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/site/jobboard");
    main.handleAction(MenuAction.TOGGLE_BOOKMARK);
    main.handleAction(MenuAction.HISTORY);
    await(() -> shown(main).contains("Job Board"));
    main.handleAction(MenuAction.VIEW_BOOKMARKS);
    await(() -> shown(main).contains("Job Board"));
    open(main, "Job Board");
    // Back from the reopened page returns to the bookmarks list, where the remove button drops the
    // bookmark.
    main.onBackPressed();
    await(() -> shown(main).contains("Job Board"));
    main.findViewById(R.id.remove_item_button).performClick();
    await(() -> !shown(main).contains("Job Board"));
    assertFalse(shown(main).contains("Job Board"));
  }

  /** Removing one of two pages from the history: the list counts the rows left at once, and keeps the other. */
  @Test
  public void removingOneOfTwoHistoryPagesKeepsTheOther() throws Exception {
    IorgMainActivity main = main(0);
    for (String service : new String[] {"Job Board", "Daily News"}) {
      WebView web = open(main, service);
      // Each service's own loaded URL is reported finished, so both land in the history in order.
      shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
      main.onBackPressed();
      await(() -> !(current(main) instanceof IorgWebFragment));
    }
    main.handleAction(MenuAction.HISTORY);
    await(() -> shown(main).contains("Job Board") && shown(main).contains("Daily News"));
    AdapterView<?> list = (AdapterView<?>) main.findViewById(R.id.saved_pages_list);
    main.findViewById(R.id.remove_item_button).performClick();
    // Checked right after the click, before any wait, so the list's count must already match its
    // adapter.
    assertEquals(list.getAdapter().getCount(), list.getCount());
    // The row removed is Daily News, the page opened last, and Job Board stays.
    await(() -> !shown(main).contains("Daily News"));
    assertTrue(shown(main).contains("Job Board"));
  }

  @Test
  public void freeDataNotificationIsOngoingWhileTheScreenIsShown() throws Exception {
    IorgMainActivity main = main(0);
    NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification stays after stop for at least 1 s and is gone once 3 s have passed.
    assertNotNull(shadowOf(nm).getNotification(79));
    AppRun.controller.pause().stop();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNotNull(shadowOf(nm).getNotification(79));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertNull(shadowOf(nm).getNotification(79));
  }

  @Test
  public void ratingDialogsFollowOneAnother() throws Exception {
    // With five launches the rating dialog is absent after 4 s and present after 6 s.
    IorgMainActivity main = main(5);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    assertNull(main.getSupportFragmentManager().findFragmentByTag("iorg_appirater"));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    View bar = dialog(main, "iorg_appirater").findViewById(R.id.iorg_appirater_rating_bar);
    // An ACTION_UP at x equal to the bar's width touches its right end; confirming then leads to
    // feedback, thank-you and finally the external-URL dialog, each found by its tag.
    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
    dialog(main, "iorg_appirater").findViewById(R.id.confirm_button).performClick();
    settle();
    dialog(main, "iorg_feedback").findViewById(R.id.confirm_button).performClick();
    settle();
    dialog(main, "iorg_thank_you").findViewById(R.id.confirm_button).performClick();
    settle();
    assertTrue(dialog(main, "iorg_external_url").isShown());
  }

  /** The WebView's proxy listener, failing in a way no retry can mend (a reflection failure). */
  public static class FailingProxyChangeListener extends android.content.BroadcastReceiver {
    /**
     * How many times the listener was called, so the test can prove a single attempt.
     */
    int calls;

    @Override
    public void onReceive(Context context, Intent intent) {
      calls++;
      // raise throws the checked NoSuchFieldException from onReceive without declaring it: the
      // cast to T is erased, and T is chosen as RuntimeException here.
      FailingProxyChangeListener.<RuntimeException>raise(new NoSuchFieldException("mProxy"));
    }

    static <T extends Throwable> void raise(Throwable t) throws T {
      throw (T) t;
    }
  }

  /** Opening a page whose proxy cannot be set for a reason no retry mends: thrown at once, not retried. */
  @Test
  public void proxyFailureThatCannotPassIsNotRetried() throws Exception {
    IorgMainActivity main = main(0);
    // Reads the context held by the proxy manager through reflection, falling back to the
    // activity's application when it is null.
    java.lang.reflect.Field context = WebViewProxyManager.class.getDeclaredField("context");
    context.setAccessible(true);
    Object app = context.get(WebViewProxyManager.getInstance(InjectorRegistry.get(main)));
    Object apk = android.app.Application.class.getField("mLoadedApk").get(app != null ? app : main.getApplication());
    // LoadedApk.mReceivers maps a context to its registered receivers, and the failing listener is
    // put in under the activity.
    java.lang.reflect.Field field = Class.forName("android.app.LoadedApk").getDeclaredField("mReceivers");
    field.setAccessible(true);
    android.util.ArrayMap<Object, Object> listeners = new android.util.ArrayMap<>();
    FailingProxyChangeListener listener = new FailingProxyChangeListener();
    listeners.put(listener, null);
    ((java.util.Map) field.get(apk)).put(main, listeners);
    // The open may throw the bind's failure, and the test counts calls rather than where it
    // surfaces.
    try {
      open(main, "Daily News");
    } catch (RuntimeException expected) {
      // The bind's failure, rethrown at once.
    }
    ((java.util.Map) field.get(apk)).remove(main);
    // The entry is removed again first, so the failing listener is out of the way for the
    // assertion and teardown; exactly one call means no retry.
    assertEquals(1, listener.calls);
  }
}
