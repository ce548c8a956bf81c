/*
 * Two-value enum marking traffic as outgoing or incoming.
 */
package com.facebook.iorg.proxy;

public enum Direction {
  OUTGOING, INCOMING;
}
