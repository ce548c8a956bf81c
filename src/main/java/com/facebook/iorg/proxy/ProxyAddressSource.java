package com.facebook.iorg.proxy;

import java.net.InetSocketAddress;

/**
 * Interface that provides addresses for fetching various resources
 */
public interface ProxyAddressSource {

  /**
   * Get the public address to contact
   */
  public InetSocketAddress getPublicAddress();

  /**
   * Get the address of the free basics proxy
   */
  public InetSocketAddress getFbaAddress();

}
