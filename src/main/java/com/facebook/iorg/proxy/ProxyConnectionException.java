/*
 * IOException subclass with no message, fields or constructors of its own.
 */
package com.facebook.iorg.proxy;

import java.io.IOException;

class ProxyConnectionException extends IOException {}
