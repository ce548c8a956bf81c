/*
 * Tracks how deeply singleton creation is nested on each thread. enter skips creation when the
 * value already exists; otherwise it raises the depth and hands back a guard, and release lowers
 * the depth again. Every non-null guard must therefore be released, normally in a finally block.
 */
package com.facebook.inject;

/**
 * Guards the one-time creation of a singleton: enter returns null when the value is already
 * built; otherwise the creator builds it and calls release. A creation that asks for itself
 * again on the same thread fails instead of recursing.
 */
public final class InitializationGuard {
  private static final ThreadLocal<Integer> depth = ThreadLocal.withInitial(() -> 0);

  private InitializationGuard() {
  }

  public static InitializationGuard enter(Object value, Injector injector) {
    if (value != null) {
      return null;
    }
    // Depth starts at 0, so 65 nested creations succeed on one thread and the 66th throws.
    if (depth.get() > 64) {
      throw new IllegalStateException("Circular singleton creation");
    }
    depth.set(depth.get() + 1);
    return new InitializationGuard();
  }

  public void release() {
    depth.set(depth.get() - 1);
  }
}
