/*
 * Does nothing. a(Context) returns a new instance, the chaining methods return this, b and c
 * return null, and a(c_2) ignores its argument.
 */
package com.facebook.aa;

import android.content.Context;

/**
 * Stand-in for the maker's debugging bridge initialiser (its own library, not available here).
 * It lets the debug-build start run: building and initialising it does nothing.
 */
public final class c_2 {
  public static c_2 a(Context context) {
    return new c_2();
  }

  public static Object b(Context context) {
    return null;
  }

  public static Object c(Context context) {
    return null;
  }

  public c_2 a(Object part) {
    return this;
  }

  public c_2 a() {
    return this;
  }

  public static void a(c_2 initializer) {
  }
}
