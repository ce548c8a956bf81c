package com.facebook.inject;

/** Gives the object of a binding on each get. */
public interface Provider<T> extends javax.inject.Provider<T> {
}
