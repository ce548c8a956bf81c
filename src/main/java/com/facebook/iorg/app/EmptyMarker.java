/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.facebook.iorg.app;

class EmptyMarker {
}
