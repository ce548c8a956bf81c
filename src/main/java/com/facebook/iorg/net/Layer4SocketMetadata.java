/*
 * Describes a transport-layer flow by its source and destination addresses and ports plus its
 * protocol. Equality, hash and text are built only from the abstract getters, so any subclass
 * compares by content.
 */
package com.facebook.iorg.net;

import com.google.common.base.Preconditions;

public abstract class Layer4SocketMetadata {
    /**
     * Accepts 0 through 65535; Preconditions.checkArgument throws IllegalArgumentException for
     * anything else.
     */
    protected static void checkPort(int port) {
        Preconditions.checkArgument(port >= 0 && port <= 65535);
    }

    public abstract IpAddressStorage getDestination();

    public abstract int getDestinationPort();

    public abstract TransportProtocol getProtocol();

    public abstract IpAddressStorage getSource();

    public abstract int getSourcePort();

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || !(obj instanceof Layer4SocketMetadata)) {
            return false;
        }
        Layer4SocketMetadata other = (Layer4SocketMetadata) obj;
        // Addresses compare through IpAddressStorage equality, so an Ipv4Address and a
        // MutableIpv4Address with the same value match.
        return getSource().equals(other.getSource()) && getDestination().equals(other.getDestination()) && getDestinationPort() == other.getDestinationPort() && getSourcePort() == other.getSourcePort() && getProtocol().equals(other.getProtocol());
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Combines the five parts in a fixed order with multiplier 31, so the result depends on
        // which value sits in which field.
        int hash = (getSource().hashCode() * 31) + getSourcePort();
        return (((((hash * 31) + getDestination().hashCode()) * 31) + getDestinationPort()) * 31) + getProtocol().hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Layer4SocketMetadata{src=" + getSource() + ":" + getSourcePort() + ", dest=" + getDestination() + ":" + getDestinationPort() + ", protocol=" + getProtocol() + "}";
    }
}
