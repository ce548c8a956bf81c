/*
 * Mutable holder of one public int, read and written directly.
 */
package com.facebook.u.model;

public class Counter {
    public int value;
}
