/*
 * IOException subclass that only passes its message to the superclass.
 */
package com.facebook.iorg.proxy;

import java.io.IOException;

class ProxyRequestException extends IOException {

  public ProxyRequestException(String message) {
    super(message);
  }
}
