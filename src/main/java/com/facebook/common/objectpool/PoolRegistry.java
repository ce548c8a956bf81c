/*
 * Maps each pooled class to its pool. Registering the same class again replaces the earlier pool.
 */
package com.facebook.common.objectpool;

import java.util.HashMap;

public class PoolRegistry {
    private HashMap pools = new HashMap();

    void register(Class clazz, ObjectPool pool) {
        this.pools.put(clazz, pool);
    }
}
