/*
 * Transport protocols a Layer4SocketMetadata flow can carry, compared by enum identity.
 */
package com.facebook.iorg.net;

public enum TransportProtocol {
    TCP,
    UDP
}
