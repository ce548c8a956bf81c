/*
 * Immutable flow description whose ports are range-checked and whose hash is computed once in the
 * constructor.
 */
package com.facebook.iorg.net;

public final class Layer4SocketMetadataImpl extends Layer4SocketMetadata {
    private final IpAddress destination;
    private final int destinationPort;
    private final int hash;
    private final TransportProtocol protocol;
    private final IpAddress source;
    private final int sourcePort;

    public Layer4SocketMetadataImpl(IpAddress source, int sourcePort, IpAddress destination, int destinationPort, TransportProtocol protocol) {
        // Both ports are checked before any field is stored, so an out-of-range port makes the
        // constructor fail.
        checkPort(sourcePort);
        checkPort(destinationPort);
        this.source = source;
        this.sourcePort = sourcePort;
        this.destination = destination;
        this.destinationPort = destinationPort;
        this.protocol = protocol;
        // Must stay last: super.hashCode calls the getters, which would return null before the
        // assignments above, and getSource().hashCode() would then throw NullPointerException.
        this.hash = super.hashCode();
    }

    @Override // com.facebook.iorg.net.Layer4SocketMetadata
    public IpAddressStorage getSource() {
        return this.source;
    }

    @Override // com.facebook.iorg.net.Layer4SocketMetadata
    public int getSourcePort() {
        return this.sourcePort;
    }

    @Override // com.facebook.iorg.net.Layer4SocketMetadata
    public IpAddressStorage getDestination() {
        return this.destination;
    }

    @Override // com.facebook.iorg.net.Layer4SocketMetadata
    public int getDestinationPort() {
        return this.destinationPort;
    }

    @Override // com.facebook.iorg.net.Layer4SocketMetadata
    public TransportProtocol getProtocol() {
        return this.protocol;
    }

    /**
     * Returns the value cached in the constructor instead of recomputing it from the five getters.
     */
    @Override // com.facebook.iorg.net.Layer4SocketMetadata, java.lang.Object
    public int hashCode() {
        return this.hash;
    }
}
