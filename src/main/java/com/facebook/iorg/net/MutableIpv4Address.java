/*
 * IPv4 address held in a public int that callers may overwrite, with the same big-endian byte
 * layout as Ipv4Address. The default constructor starts at 0.
 */
package com.facebook.iorg.net;

public class MutableIpv4Address extends IpAddressStorage {
    public int value;

    public MutableIpv4Address() {
        this(0);
    }

    public MutableIpv4Address(int value) {
        this.value = value;
    }

    @Override // com.facebook.iorg.net.IpAddressStorage
    public byte getByte(int offset) {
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
        if (obj instanceof MutableIpv4Address) {
            return this.value == ((MutableIpv4Address) obj).value;
        }
        if (obj instanceof Ipv4Address) {
            // Delegates to Ipv4Address.equals, so both directions of the comparison give the same
            // answer.
            return obj.equals(this);
        }
        return super.equals(obj);
    }

    @Override // com.facebook.iorg.net.IpAddressStorage, java.lang.Object
    public int hashCode() {
        return super.hashCode();
    }
}
