package com.facebook.iorg.common.a;

/**
 * Qualifier annotation for Executor service that represents Worker thread
 */
@com.google.inject.BindingAnnotation
public @interface ForWorkerThread {
}
