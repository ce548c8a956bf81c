package com.facebook.common.threading;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier for the Handler that runs on the main (UI) thread.
 */
@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface MainThread {
}
