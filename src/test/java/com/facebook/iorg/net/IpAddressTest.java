/*
 * Checks equality of socket descriptions built from addresses created through IpAddressFactory.
 * Descriptions with the same endpoints and protocol are equal, and a different source port alone
 * makes them unequal.
 */
package com.facebook.iorg.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.InetAddress;
import org.junit.Test;

public class IpAddressTest {
  private static IpAddress ip(String address) throws Exception {
    // A literal address is parsed by getByName without a name lookup.
    return IpAddressFactory.fromAddress(InetAddress.getByName(address));
  }

  /** Connections to the proxy share its address and port: the source port tells the apps apart. */
  @Test
  public void socketsDifferByTheirSourcePort() throws Exception {
    // The source is IPv4 and the destination IPv6; the constructor takes the mix as it is.
    Layer4SocketMetadata a = new Layer4SocketMetadataImpl(ip("127.0.0.1"), 5, ip("::1"), 80, TransportProtocol.TCP);
    assertEquals(a, new Layer4SocketMetadataImpl(ip("127.0.0.1"), 5, ip("::1"), 80, TransportProtocol.TCP));
    assertNotEquals(a, new Layer4SocketMetadataImpl(ip("127.0.0.1"), 6, ip("::1"), 80, TransportProtocol.TCP));
  }
}
