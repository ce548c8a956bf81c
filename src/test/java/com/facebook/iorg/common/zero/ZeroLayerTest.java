package com.facebook.iorg.common.zero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.eventbus.core.Event;
import com.facebook.eventbus.core.EventSubscriber;
import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.app.ErrorReporter;
import com.facebook.iorg.app.IorgAppModule;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.settings.SettingsHolder;
import com.facebook.iorg.common.settings.values.CodeValue;
import com.facebook.iorg.common.settings.values.UriTargetValue;
import com.facebook.iorg.common.upsell.ui.components.UpsellDialog;
import com.facebook.iorg.common.zero.core.ZeroRatingState;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zero-rating bindings, state and feature keys, and the settings bus. */
@RunWith(RobolectricTestRunner.class)
public class ZeroLayerTest {
  private final List<Event> got = new ArrayList<>();

  private EventSubscriber subscriber(Class type) {
    return new EventSubscriber() {
      @Override
      public Class getEventClass() {
        return type;
      }

      @Override
      public void onEvent(Event event) {
        got.add(event);
      }
    };
  }

  @Test
  public void zeroLayer() {
    Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    assertTrue(IorgAppModule.getZeroGateway(injector) instanceof UpsellDialog);
    assertTrue(ZeroModule.getErrorLogger(injector) instanceof ErrorReporter);

    CampaignApi.lookup(injector).clearCache();
    ZeroRatingState state = ZeroRatingState.getInstance(injector);
    assertTrue(state.isDisabled());
    assertTrue(state.isFeatureEnabled(ZeroFeature.IORG_EXTERNAL_URL));
    assertFalse(state.isFeatureEnabled(ZeroFeature.FBS_OPEN_PLATFORM));

    assertEquals(ZeroFeature.IORG_BACKGROUND_EXTERNAL_URL_PROMPT,
        ZeroFeature.fromString("iorg_background_external_url_prompt"));
    assertEquals(ZeroFeature.UNKNOWN, ZeroFeature.fromString("no_such_feature"));

    SettingsHolder holder = SettingsHolder.getInstance(injector);
    holder.register(subscriber(CodeValue.class));
    holder.register(subscriber(UriTargetValue.class));
    CodeValue value = new CodeValue(1);
    holder.record(value);
    assertEquals(1, got.size());
    assertEquals(value, got.get(0));
  }
}
