/*
 * Immutable IPv4 address packed into one big-endian int. Its hash is cached at construction, since
 * the value never changes.
 */
package com.facebook.iorg.net;

import java.net.Inet4Address;

public class Ipv4Address extends IpAddress {
    public final int value;

    public Ipv4Address(int value) {
        this.value = value;
        cacheHash();
    }

    public static Ipv4Address fromInetAddress(Inet4Address addr) {
        byte[] bytes = addr.getAddress();
        int value = ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
        return new Ipv4Address(value);
    }

    @Override // com.facebook.iorg.net.IpAddressStorage
    public byte getByte(int offset) {
        // Offset 0 is the top byte: for 0xC0A80001, offset 0 gives 0xC0 and offset 3 gives 0x01.
        return (byte) ((this.value >> ((3 - offset) * 8)) & 255);
    }

    @Override // com.facebook.iorg.net.IpAddressStorage
    public int size() {
        return 4;
    }

    @Override // com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof Ipv4Address) {
            return this.value == ((Ipv4Address) obj).value;
        }
        // Also compares by value with MutableIpv4Address; the byte-based hashes of both match
        // while the mutable value is unchanged.
        if (obj instanceof MutableIpv4Address) {
            return this.value == ((MutableIpv4Address) obj).value;
        }
        return super.equals(obj);
    }

    @Override // com.facebook.iorg.net.IpAddress, com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
