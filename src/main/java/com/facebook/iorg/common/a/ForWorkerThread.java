package com.facebook.iorg.common.a;

/**
 * Qualifier annotation for Executor service that represents Worker thread
 */
@com.google.b.a_2
public @interface ForWorkerThread {
}
