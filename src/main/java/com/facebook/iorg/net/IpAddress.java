/*
 * Adds a cached hash to IpAddressStorage. Subclasses call cacheHash in their constructors, and
 * hashCode returns 0 until they do.
 */
package com.facebook.iorg.net;

public abstract class IpAddress extends IpAddressStorage {
    private int hash;

    protected final void cacheHash() {
        this.hash = IpAddressStorage.computeHash(this);
    }

    @Override // com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public int hashCode() {
        return this.hash;
    }
}
