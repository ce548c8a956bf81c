/*
 * Contract for objects that report an integer size.
 */
package com.facebook.v.size;

public interface SizedItem {
    int getSize();
}
