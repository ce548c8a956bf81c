/*
 * Creates pooled objects through the class's accessible no-argument constructor, and does nothing
 * on acquire or release.
 */
package com.facebook.common.objectpool;

import com.facebook.debug.log.DebugLog;

public class ReflectiveObjectFactory implements PoolDelegate {

    Class clazz;

    public ReflectiveObjectFactory(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public Object createObject() {
        // Instantiation failures are logged and turned into null, so the pool hands out null
        // rather than throwing.
        try {
            return clazz.newInstance();
        } catch (InstantiationException e1) {
            DebugLog.error(ObjectPool.logTag, "Couldn't instantiate object", e1);
            return null;
        } catch (IllegalAccessException e2) {
            DebugLog.error(ObjectPool.logTag, "Couldn't instantiate object", e2);
            return null;
        }
    }

    @Override
    public void onObjectAcquired(Object object) {
    }

    @Override
    public void onObjectReleased(Object object) {
    }
}
