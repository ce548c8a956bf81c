/*
 * Four routing outcomes: endpoint, direct, tunnel proxy or block.
 */
package com.facebook.iorg.proxy;

enum RouteType {
  ENDPOINT, DIRECT, TUNNEL_PROXY, BLOCK;
}
