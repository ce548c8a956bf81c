/*
 * Builds drawables tinted with a SRC_IN color filter and reuses their constant states.
 * getTintedDrawable looks up a pooled resource-and-color key in a static LRU cache. On a miss it
 * loads and mutates the drawable, applies the filter from colorFilterFor, and stores its constant
 * state when that state may be cached. On a hit it creates a new drawable from the stored state.
 * Filters are cached per color in a static map. The factory is a lazily built singleton, or is
 * looked up through the binding dispatcher.
 */
package com.facebook.t.drawable;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.support.v4.util.SparseArrayCompat;

import com.facebook.common.systemservice.ResourcesProvider;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.Injector;
import com.facebook.inject.InitializationGuard;

import javax.inject.Singleton;

@Singleton
public class TintedDrawableFactory {
    /**
     * volatile, so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile TintedDrawableFactory instance;
    /**
     * Holds up to 50 constant states keyed by DrawableCacheKey, and is shared by all instances.
     */
    private static final LruCache drawableCache = new LruCache(50);
    /**
     * Maps each color to one filter. Entries are never removed.
     */
    private static final SparseArrayCompat colorFilterCache = new SparseArrayCompat();
    private final Resources resources;

    public TintedDrawableFactory(Resources resources) {
        this.resources = resources;
    }

    public static ColorFilter colorFilterFor(int color) {
        // A color of 0 yields no filter, so setColorFilter(null) in getTintedDrawable leaves the
        // drawable untinted.
        if (color == 0) {
            return null;
        }
        ColorFilter colorFilter;
        // The cache is static, so lookups and inserts run under its lock.
        synchronized (colorFilterCache) {
            colorFilter = (ColorFilter) colorFilterCache.get(color);
            if (colorFilter == null) {
                colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                colorFilterCache.put(color, colorFilter);
            }
        }
        return colorFilter;
    }

    /**
     * Built once under the class lock from the scoped injector. When InitializationGuard.enter
     * returns null, nothing is built and the field is returned as is. The guard is released even
     * if construction throws.
     */
    public static final TintedDrawableFactory getInstance(Injector injector) {
        if (instance == null) {
            synchronized (TintedDrawableFactory.class) {
                InitializationGuard guard = InitializationGuard.enter(instance, injector);
                if (guard != null) {
                    try {
                        injector = injector.getScopedInjector();
                        instance = new TintedDrawableFactory(ResourcesProvider.resourcesLazy(injector));
                    } finally {
                        guard.release();
                    }
                }
            }
        }
        return instance;
    }

    public static final TintedDrawableFactory getInstanceFromProvider(Injector injector) {
        return (TintedDrawableFactory) BindingDispatcher.getBinding(DrawableConstants.componentId, injector);
    }

    public synchronized Drawable getTintedDrawable(int resId, int tintColor) {
        // A resource id of 0 yields null before any key is taken from the pool.
        if (resId == 0) {
            return null;
        }
        DrawableCacheKey obtain = DrawableCacheKey.obtain(resId, tintColor);
        boolean cached = false;
        Drawable.ConstantState constantState = (Drawable.ConstantState) drawableCache.get(obtain);
        Drawable mutate;
        if (constantState == null) {
            // mutate keeps the color filter off other drawables loaded from the same resource.
            mutate = this.resources.getDrawable(resId).mutate();
            mutate.setColorFilter(colorFilterFor(tintColor));
            constantState = mutate.getConstantState();
            // Below API 21 the states of container and rotate drawables are not cached.
            if (constantState != null && (Build.VERSION.SDK_INT >= 21
                    || (!(mutate instanceof DrawableContainer) && !(mutate instanceof RotateDrawable)))) {
                // From here the key belongs to the cache entry, so it must not go back to the
                // pool.
                drawableCache.put(obtain, constantState);
                cached = true;
            }
        } else {
            // Each hit returns a new drawable, so callers never share one instance.
            mutate = constantState.newDrawable(this.resources);
        }
        // A key that was not stored in the cache goes back to the pool.
        if (!cached) {
            obtain.recycle();
        }
        return mutate;
    }
}
