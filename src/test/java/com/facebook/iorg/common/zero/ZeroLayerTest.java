/*
 * Clears the campaign cache on the shared injector and checks the zero-rating state that follows.
 * The state must be disabled overall, yet a feature that is always enabled (IORG_EXTERNAL_URL)
 * still reports enabled while FBS_OPEN_PLATFORM does not.
 */
package com.facebook.iorg.common.zero;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.common.CampaignApi;
import com.facebook.iorg.common.zero.core.ZeroRatingState;
import com.facebook.iorg.common.zero.feature.ZeroFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no campaign only the always-enabled zero-rating features are on. */
@RunWith(RobolectricTestRunner.class)
public class ZeroLayerTest {
  @Test
  public void zeroLayer() {
    Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
    // Clearing first stops a campaign loaded earlier in the same process from turning features on.
    CampaignApi.lookup(injector).clearCache();
    ZeroRatingState state = ZeroRatingState.getInstance(injector);
    assertTrue(state.isDisabled());
    assertTrue(state.isFeatureEnabled(ZeroFeature.IORG_EXTERNAL_URL));
    assertFalse(state.isFeatureEnabled(ZeroFeature.FBS_OPEN_PLATFORM));
  }
}
