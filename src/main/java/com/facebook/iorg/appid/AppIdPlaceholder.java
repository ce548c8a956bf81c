/*
 * An empty package-private class that declares no fields or methods.
 */
package com.facebook.iorg.appid;

class AppIdPlaceholder {
}
