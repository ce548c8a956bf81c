/*
 * Which button a free service row shows: add the service or remove it.
 */
package com.facebook.iorg.app.lib;

public enum ServiceAction {
  ADD,
  REMOVE
}
