/*
 * Treats an IP address as a sequence of bytes read through getByte and size, and builds copying,
 * conversion, equality, hashing and printing on those two methods. Equality and hash depend only
 * on the bytes, so subclasses with different storage can compare equal.
 */
package com.facebook.iorg.net;

import com.google.common.base.Preconditions;

import java.net.InetAddress;
import java.net.UnknownHostException;

public abstract class IpAddressStorage {
    public abstract byte getByte(int i);

    public abstract int size();

    /**
     * Requires room for size() bytes; any extra array slots are left untouched.
     */
    public byte[] copyTo(byte[] bytes) {
        Preconditions.checkArgument(bytes.length >= size());
        int size = size();
        for (int i = 0; i < size; i++) {
            bytes[i] = getByte(i);
        }
        return bytes;
    }

    /**
     * InetAddress.getByAddress accepts only 4 or 16 bytes. Other sizes throw UnknownHostException,
     * which toString turns into INVALID.
     */
    public InetAddress toInetAddress() throws UnknownHostException {
        return InetAddress.getByAddress(toBytes(this));
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof IpAddressStorage)) {
            return false;
        }
        IpAddressStorage other = (IpAddressStorage) obj;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (getByte(i) != other.getByte(i)) {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public int hashCode() {
        return computeHash(this);
    }

    @Override // java.lang.Object
    public String toString() {
        try {
            return "IpAddressStorage{" + toInetAddress().getHostAddress() + "}";
        } catch (UnknownHostException e) {
            return "IpAddressStorage{INVALID}";
        }
    }

    public static final byte[] toBytes(IpAddressStorage addr) {
        byte[] bytes = new byte[addr.size()];
        return addr.copyTo(bytes);
    }

    /**
     * Polynomial hash over signed bytes: {10, 0, 0, 1} gives ((10*31+0)*31+0)*31+1 = 297911.
     */
    public static final int computeHash(IpAddressStorage addr) {
        int hash = 0;
        int size = addr.size();
        for (int i = 0; i < size; i++) {
            hash = (31 * hash) + addr.getByte(i);
        }
        return hash;
    }
}
