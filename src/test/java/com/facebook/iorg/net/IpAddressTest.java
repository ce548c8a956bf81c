package com.facebook.iorg.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.InetAddress;
import org.junit.Test;

public class IpAddressTest {
  private static IpAddress ip(String address) throws Exception {
    return IpAddressFactory.fromAddress(InetAddress.getByName(address));
  }

  @Test
  public void addressesRoundTripAndCompareByBytes() throws Exception {
    assertEquals(InetAddress.getByName("10.1.2.3"), ip("10.1.2.3").toInetAddress());
    assertEquals(InetAddress.getByName("2001:db8::1"), ip("2001:db8::1").toInetAddress());
    assertEquals(ip("10.1.2.3"), new Ipv4Address(0x0a010203));
    assertNotEquals(ip("10.1.2.3"), ip("::a01:203"));
  }

  @Test
  public void socketsAreEqualByAllFiveValues() throws Exception {
    Layer4SocketMetadata a = new Layer4SocketMetadataImpl(ip("127.0.0.1"), 5, ip("::1"), 80, TransportProtocol.TCP);
    Layer4SocketMetadata b = new Layer4SocketMetadataImpl(ip("127.0.0.1"), 5, ip("::1"), 80, TransportProtocol.TCP);
    assertEquals(a, b);
    assertEquals(a.hashCode(), b.hashCode());
    assertNotEquals(a, new Layer4SocketMetadataImpl(ip("127.0.0.1"), 6, ip("::1"), 80, TransportProtocol.TCP));
  }
}
