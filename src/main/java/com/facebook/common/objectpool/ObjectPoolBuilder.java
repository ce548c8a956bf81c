/*
 * Collects settings for an ObjectPool and builds it. The defaults are an initial size of 16, a
 * maximum of 1024, a grow step of 16 and an idle time of 60000 ms. build rejects a missing clock.
 * It falls back to a ReflectiveObjectFactory when no factory was set, and registers the pool under
 * its object class when a registry was given.
 */
package com.facebook.common.objectpool;

import com.facebook.common.time.Clock;

public class ObjectPoolBuilder {
    private final PoolRegistry registry;
    private Class objectClass;
    private Clock clock;
    private int initialSize = 16;
    private int maxSize = 1024;
    private int growStep = 16;
    private long maxIdleTimeMs = 60000;
    private PoolDelegate factory;

    /**
     * Package-private, so only this package can attach a registry. The public constructor passes
     * none.
     */
    ObjectPoolBuilder(PoolRegistry registry, Class objectClass, Clock clock) {
        this.registry = registry;
        this.objectClass = objectClass;
        this.clock = clock;
    }

    public ObjectPoolBuilder(Class objectClass, Clock clock) {
        this(null, objectClass, clock);
    }

    public ObjectPool build() {
        if (this.clock == null) {
            throw new IllegalArgumentException("Must add a clock to the object pool builder");
        }
        PoolDelegate delegate = this.factory;
        if (delegate == null) {
            delegate = new ReflectiveObjectFactory(this.objectClass);
        }
        ObjectPool pool = new ObjectPool(this.objectClass, this.initialSize, this.maxSize,
                this.growStep, this.maxIdleTimeMs, delegate, this.clock);
        if (this.registry != null) {
            this.registry.register(this.objectClass, pool);
        }
        return pool;
    }

    public ObjectPoolBuilder setFactory(PoolDelegate factory) {
        this.factory = factory;
        return this;
    }
}
