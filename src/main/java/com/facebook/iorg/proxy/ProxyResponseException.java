/*
 * IOException subclass that only passes its message to the superclass.
 */
package com.facebook.iorg.proxy;

import java.io.IOException;

class ProxyResponseException extends IOException {

  public ProxyResponseException(String message) {
    super(message);
  }
}
