package com.facebook.iorg.common.a;

/**
 * Qualifier annotation for Executor service that represents Input/Output thread
 */
@com.google.inject.BindingAnnotation
public @interface ForIoThread {
}
