/*
 * Request methods; CONNECT, the longest name, sets the parser's command prefix length.
 */
package com.facebook.iorg.http;

public enum HttpMethod {
  GET, POST, PUT, DELETE, CONNECT,
}
