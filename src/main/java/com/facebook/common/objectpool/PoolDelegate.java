/*
 * Callbacks an ObjectPool uses to create objects and to observe each acquire and release.
 */
package com.facebook.common.objectpool;

public interface PoolDelegate {

    Object createObject();

    void onObjectAcquired(Object obj);

    void onObjectReleased(Object obj);
}
