/*
 * Immutable result of UserAgentFactory.create. It holds the user agent with the IORG suffix, the
 * service id (null when the request carries no marker), and whether the direct marker was present.
 */
package com.facebook.iorg.common.util;

/**
 * What the local proxy reads from a request's User-Agent.
 */
public class RequestContext {
  private final String userAgent;
  private final String serviceId;
  private final boolean goDirect;

  RequestContext(String userAgent, String serviceId, boolean goDirect) {
    this.userAgent = userAgent;
    this.serviceId = serviceId;
    this.goDirect = goDirect;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public String getServiceId() {
    return serviceId;
  }

  public boolean shouldGoDirect() {
    return goDirect;
  }
}
