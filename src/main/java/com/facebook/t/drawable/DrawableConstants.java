/*
 * Holds the binding id for TintedDrawableFactory. It is a predefined id when FeatureFlags.ENABLED
 * is set, and otherwise is derived from its Guice key.
 */
package com.facebook.t.drawable;

import com.facebook.di.ComponentIds;
import com.facebook.di.FeatureFlags;
import com.google.inject.Key;

public final class DrawableConstants {
    public static final int componentId = (FeatureFlags.ENABLED ? ComponentIds.TINTED_DRAWABLE_FACTORY : ComponentIds.idOf(Key.get(TintedDrawableFactory.class)));
}
