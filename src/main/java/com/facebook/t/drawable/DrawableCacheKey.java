/*
 * Pooled lookup key that pairs a drawable resource id with a tint color for the tinted drawable
 * cache. obtain reuses a released key from a pool of up to four, or allocates one, then overwrites
 * both fields. recycle hands the key back to the pool. Equality and hash use both fields.
 */
package com.facebook.t.drawable;

import android.support.v4.util.Pools;

class DrawableCacheKey {
    /**
     * Shared by every caller of obtain and recycle.
     */
    private static final Pools.SimplePool pool = new Pools.SimplePool(4);
    private int resId;
    private int tintColor;

    private DrawableCacheKey() {
    }

    static DrawableCacheKey obtain(int resId, int tintColor) {
        DrawableCacheKey drawableCacheKey = (DrawableCacheKey) pool.acquire();
        if (drawableCacheKey == null) {
            drawableCacheKey = new DrawableCacheKey();
        }
        drawableCacheKey.resId = resId;
        drawableCacheKey.tintColor = tintColor;
        return drawableCacheKey;
    }

    /**
     * Call at most once per obtain. After that, the key may be handed out again with other values.
     */
    void recycle() {
        pool.release(this);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        DrawableCacheKey drawableCacheKey = (DrawableCacheKey) obj;
        if (this.resId != drawableCacheKey.resId) {
            return false;
        }
        if (this.tintColor != drawableCacheKey.tintColor) {
            equal = false;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Example: resId 2 and tintColor 5 give 2*31+5 = 67.
        return (this.resId * 31) + this.tintColor;
    }
}
