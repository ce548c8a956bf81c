/*
 * Throws NullPointerException for null, and otherwise returns the argument unchanged so it can be
 * used inline.
 */
package com.facebook.common.preconditions;

public final class Preconditions {

    public static Object requireNonNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
}
