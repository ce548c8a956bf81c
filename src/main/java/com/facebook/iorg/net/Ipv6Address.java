/*
 * Address held as a private copy of a byte array, with its hash cached at construction. The array
 * length is taken as given. fromInetAddress accepts any InetAddress.
 */
package com.facebook.iorg.net;

import java.net.InetAddress;
import java.util.Arrays;

public class Ipv6Address extends IpAddress {
    private final byte[] bytes;

    public Ipv6Address(byte[] bytes) {
        // Copying the input keeps later changes to the caller's array from altering this address
        // or its cached hash.
        this.bytes = Arrays.copyOf(bytes, bytes.length);
        cacheHash();
    }

    public static final Ipv6Address fromInetAddress(InetAddress addr) {
        return new Ipv6Address(addr.getAddress());
    }

    @Override // com.facebook.iorg.net.IpAddressStorage
    public byte getByte(int offset) {
        return this.bytes[offset];
    }

    @Override // com.facebook.iorg.net.IpAddressStorage
    public int size() {
        return this.bytes.length;
    }

    @Override // com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Two objects of the same class compare their arrays directly; other storage types fall
        // back to the byte-by-byte comparison.
        if (obj.getClass() == getClass()) {
            Ipv6Address other = (Ipv6Address) obj;
            return Arrays.equals(this.bytes, other.bytes);
        }
        return super.equals(obj);
    }

    @Override // com.facebook.iorg.net.IpAddress, com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
