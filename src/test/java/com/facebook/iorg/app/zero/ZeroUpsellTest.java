/*
 * Robolectric tests of the promo manager, the upsell policy, the upsell factories and the zero
 * dialogs they build, run against the backend stub. startBackend picks a free port, starts the
 * stub on it, waits for its first output byte and publishes its address as iorg.api.base. Before
 * each test, eligible clears settings, the auth token and the campaign cache. It then fetches the
 * campaign again and records every DialogResultEvent on the bus into got. Tests fetch services by
 * binding id and read dialog text through content and text, which poll the main looper.
 */
package com.facebook.iorg.app.zero;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.facebook.R;
import com.facebook.di.BindingDispatcher;
import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ServiceBindings;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.DogfoodingBalanceApi;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.upsell.model.ZeroPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoParams;
import com.facebook.iorg.common.upsell.server.ZeroRecommendedPromoResult;
import com.facebook.iorg.common.upsell.ui.factories.UpsellFactory;
import com.facebook.iorg.common.zero.dialog.events.DialogResultEvent;
import com.facebook.iorg.common.zero.e.BaseZeroDialog;
import com.facebook.iorg.common.zero.e.ConfirmationListener;
import com.facebook.iorg.common.zero.e.ZeroDialogConfig;
import com.facebook.iorg.common.zero.events.ZeroEventBus;
import com.facebook.iorg.common.zero.feature.ZeroFeature;
import com.facebook.iorg.common.zero.interfaces.UpsellPolicy;
import com.google.common.collect.ImmutableMap;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Promos, the upsell policy and factories, and the zero dialogs, against stubs/backend.py. */
@RunWith(RobolectricTestRunner.class)
public class ZeroUpsellTest {
  private Injector injector;
  private final List<Object> got = new ArrayList<>();

  @BeforeClass
  public static void startBackend() throws Exception {
    int port;
    // The socket only finds a free port and is closed before the stub binds that port itself.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Process backend = new ProcessBuilder("python3", "stubs/backend.py", "" + port).start();
    // Blocks until the stub writes its first byte to stdout, used as the sign it is ready.
    backend.getInputStream().read();
    System.setProperty("iorg.api.base", "http://127.0.0.1:" + port);
    Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
  }

  /** A fresh device made eligible by the token the campaign names; dialog results recorded. */
  @Before
  public void eligible() throws Exception {
    injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    ServiceLocator.getSettings(injector).clearUserData();
    AuthTokenManager.lookupInstance(injector).clearToken();
    CampaignApi.lookup(injector).clearCache();
    // Waits up to 20 s for the campaign, and a timeout fails setup with TimeoutException.
    CampaignApi.lookup(injector).getCampaignFuture().get(20, SECONDS);
    ZeroEventBus.get(injector).register(new EventSubscriber() {
      @Override public Class getEventClass() { return DialogResultEvent.class; }
      // Results land in this test's got list, which tests compare as strings such as "[CONFIRM]".
      @Override public void onEvent(Event e) { got.add(((DialogResultEvent) e).result); }
    });
  }

  private Object service(int id) {
    return BindingDispatcher.getBinding(id, injector);
  }

  /** The dialog's text once it holds wait, at most 10 s. */
  private String content(DialogFragment dialog, String wait) throws Exception {
    // Idles once first so a just-shown dialog has its view before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    return text((TextView) dialog.getView().findViewById(R.id.content), wait);
  }

  private String text(TextView view, String wait) throws Exception {
    // Polls at most 200 × 50 ms and returns the text even when wait never appeared, so the
    // caller's assertEquals shows what was there; an empty wait matches at once.
    for (int i = 0; i < 200 && !view.getText().toString().contains(wait); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return view.getText().toString();
  }

  /** The recommended promo is fetched with the token; an unpaid buy fails with the server's error. */
  @Test
  public void recommendedPromoThenUnpaidBuyFails() throws Exception {
    ZeroPromoManager promos = ZeroPromoManager.getInstance(injector);
    ZeroRecommendedPromoResult promo = (ZeroRecommendedPromoResult)
        promos.fetchRecommendedPromo(new ZeroRecommendedPromoParams()).get(20, SECONDS);
    assertEquals("p100", promo.promoId);
    assertEquals("100 MB for 1 day", promo.title);
    try {
      promos.buyPromo(new ZeroPromoParams(promo.promoId)).get(20, SECONDS);
      assertTrue(false);
    } catch (ExecutionException e) {
      // The server's refusal reaches the future as its cause, and the test only checks that the
      // message ends with "120".
      assertTrue(e.getCause().getMessage(), e.getCause().getMessage().endsWith("120"));
    }
  }

  /** The promo factory's dialog offers the recommended promo, buys it and shows the server's answer. */
  @Test
  public void promoUpsellBuysOnConfirm() throws Exception {
    // Tops up to 5 first, so the offer reads balance 5.00 and the buy of a 4.00 promo leaves 1.00.
    DogfoodingBalanceApi.getInstance(injector).getBalanceAfterTopup(5);
    BaseZeroDialog dialog = (BaseZeroDialog) ((UpsellFactory) service(ServiceBindings.upsellUiCService))
        .createUpsell(new ZeroDialogConfig("Data plan", "Buy data", ImmutableMap.of()), "arg",
            ZeroFeature.NATIVE_UPSELL_INTERSTITIAL);
    dialog.show(Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager(), "d");
    assertEquals("500 MB for 4.00 (balance 5.00)", content(dialog, "MB"));
    // The first confirm buys, and the second, on the result screen, sends CONFIRM to the bus and
    // closes the dialog.
    dialog.getView().findViewById(R.id.confirm_button).performClick();
    assertEquals("You bought 500 MB for 7 days; balance 1.00", content(dialog, "bought"));
    dialog.getView().findViewById(R.id.confirm_button).performClick();
    assertEquals("[CONFIRM]", got.toString());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isAdded());
  }

  /** A buy that fails after its dialog was closed leaves the app running. */
  @Test
  public void buyFailingAfterTheDialogClosed() throws Exception {
    // No top-up here, so the buy fails as in recommendedPromoThenUnpaidBuyFails.
    BaseZeroDialog dialog = (BaseZeroDialog) ((UpsellFactory) service(ServiceBindings.upsellUiCService))
        .createUpsell(new ZeroDialogConfig("Data plan", "Buy data", ImmutableMap.of()), "arg",
            ZeroFeature.NATIVE_UPSELL_INTERSTITIAL);
    dialog.show(Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager(), "d");
    content(dialog, "MB");
    // The content view is kept before the dismiss, so its text can still be read after the dialog
    // is gone.
    TextView view = (TextView) dialog.getView().findViewById(R.id.content);
    dialog.getView().findViewById(R.id.confirm_button).performClick();
    dialog.dismiss();
    // The failure callback runs after the close and puts the error string into the kept view.
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.iorg_upsell_error), text(view, "offer"));
  }

  /** The policy; the default factory's zero dialog: cancel tells the listener and the bus, then closes. */
  @Test
  public void zeroDialogCancel() throws Exception {
    // Both features are enabled while the native upsell is not, for the device made eligible by
    // setup.
    UpsellPolicy policy = (UpsellPolicy) service(ServiceBindings.zeroDataGService);
    assertTrue(policy.isUpsellEnabled(ZeroFeature.IORG_EXTERNAL_URL) && policy.isUpsellEnabled(ZeroFeature.FBS_OPEN_PLATFORM));
    assertFalse(policy.shouldShowNativeUpsell());
    BaseZeroDialog dialog = (BaseZeroDialog) ((UpsellFactory) service(ServiceBindings.upsellUiAService))
        .createUpsell(new ZeroDialogConfig(null, "Leave the free services?", ImmutableMap.of()), "arg",
            ZeroFeature.IORG_EXTERNAL_URL);
    dialog.setListener(new ConfirmationListener() {
      @Override public void onConfirm(Object arg) { got.add("confirm " + arg); }
      @Override public void onCancel(Object arg) { got.add("cancel " + arg); }
    });
    dialog.show(Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager(), "d");
    // An empty wait returns after one idle, which is enough for the message to be set.
    assertEquals("Leave the free services?", content(dialog, ""));
    dialog.getView().findViewById(R.id.cancel_button).performClick();
    // The listener hears the cancel with its argument before the bus gets CANCEL.
    assertEquals("[cancel arg, CANCEL]", got.toString());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isAdded());
  }
}
