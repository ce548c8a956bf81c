package com.facebook.common.callbacks;

/**
 * Told of the result of an operation it was handed to.
 */
public interface ResultCallback {
}
