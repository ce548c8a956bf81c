/*
 * Wraps an InetAddress as Ipv4Address or Ipv6Address by its runtime type. Any other type,
 * including null because instanceof is false for it, throws IllegalArgumentException.
 */
package com.facebook.iorg.net;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

public class IpAddressFactory {
    public static IpAddress fromAddress(InetAddress inetAddress) {
        if (inetAddress instanceof Inet4Address) {
            return Ipv4Address.fromInetAddress((Inet4Address) inetAddress);
        }
        if (inetAddress instanceof Inet6Address) {
            return Ipv6Address.fromInetAddress(inetAddress);
        }
        throw new IllegalArgumentException();
    }
}
