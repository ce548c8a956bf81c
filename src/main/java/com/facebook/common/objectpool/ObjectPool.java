/*
 * Reuses objects through a stack of free ones, and creates new ones through the PoolDelegate when
 * the stack is empty. Free objects sit in slots 0 to freeCount-1 of items. release pushes onto the
 * stack, grows the array by growStep up to maxSize, and drops the object once maxSize are already
 * free. Each release first calls checkUsage. checkUsage shrinks the array by one grow step when
 * more than two steps of objects have stayed free past maxIdleTimeMs. Every public method
 * synchronizes on the pool.
 */
package com.facebook.common.objectpool;

import com.facebook.common.time.Clock;
import com.facebook.debug.log.DebugLog;

import java.lang.reflect.Array;

public class ObjectPool {
    static final Class logTag = ObjectPool.class;
    private final int maxSize;
    private final long maxIdleTimeMs;
    private final Class objectClass;
    private final int minSize;
    private final int growStep;
    private final PoolDelegate factory;
    private final Clock clock;
    private Object[] items;
    private int freeCount;
    private long lastUsedTime;

    public ObjectPool(Class clazz, int minSize, int maxSize, int growStep, long maxIdleTimeMs,
            PoolDelegate delegate, Clock clock) {
        this.objectClass = clazz;
        // Clamps the arguments: minSize to at least 0, maxSize to at least minSize, and growStep
        // to at least 1 so growth always advances. Example: (-3, 2, 0) becomes min 0, max 2, step
        // 1.
        this.minSize = Math.max(minSize, 0);
        this.maxSize = Math.max(this.minSize, maxSize);
        this.growStep = Math.max(growStep, 1);
        this.maxIdleTimeMs = maxIdleTimeMs;
        this.factory = delegate;
        this.clock = clock;
        // The array's component type is the pooled class, so storing an object of another class
        // throws ArrayStoreException.
        this.items = (Object[]) Array.newInstance(this.objectClass, this.minSize);
    }

    private void resize(int newSize) {
        Object[] newItems = (Object[]) Array.newInstance(this.objectClass, newSize);
        System.arraycopy(this.items, 0, newItems, 0, Math.min(this.items.length, newSize));
        this.items = newItems;
        // When shrinking, free objects in slots past newSize are dropped from the pool, and
        // freeCount is capped to match.
        this.freeCount = Math.min(this.freeCount, newSize);
    }

    public synchronized Object acquire() {
        Object object;
        if (this.freeCount > 0) {
            this.freeCount--;
            object = this.items[this.freeCount];
            this.items[this.freeCount] = null;
        } else {
            object = this.factory.createObject();
        }
        // The delegate is notified on every acquire, whether the object was reused or newly
        // created.
        this.factory.onObjectAcquired(object);
        return object;
    }

    public synchronized void release(Object object) {
        checkUsage();
        this.factory.onObjectReleased(object);
        if (this.freeCount < this.maxSize) {
            if (this.freeCount + 1 > this.items.length) {
                resize(Math.min(this.maxSize, this.items.length + this.growStep));
            }
            Object[] objArr = this.items;
            int i = this.freeCount;
            this.freeCount = i + 1;
            objArr[i] = object;
        }
    }

    // Shrinks the pool once it has kept many free objects for longer than the idle time.
    public synchronized void checkUsage() {
        long now = this.clock.now();
        // lastUsedTime only advances while fewer than two grow steps of objects are free, so it
        // marks the last time the pool was not over-stocked. Example: growStep 16 with 40 free
        // objects kept past the idle time. Each call compacts once, until fewer than 32 stay free.
        if (this.freeCount < this.growStep * 2) {
            this.lastUsedTime = now;
        }
        if (now - this.lastUsedTime > this.maxIdleTimeMs) {
            DebugLog.debug(logTag, "ObjectPool.checkUsage is compacting the pool.");
            compact();
        }
    }

    // Drops one grow step of capacity, never going below the minimum size.
    public synchronized void compact() {
        int max = Math.max(this.items.length - this.growStep, this.minSize);
        if (max != this.items.length) {
            resize(max);
        }
    }
}
