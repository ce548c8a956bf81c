/*
 * Package-private set of three connection states: mobile data off, no connection, unknown.
 */
package com.facebook.iorg.app.fragment;

/* package */ enum ConnectionState {
  MOBILE_DATA_OFF,
  NO_CONNECTION,
  UNKNOWN
}
