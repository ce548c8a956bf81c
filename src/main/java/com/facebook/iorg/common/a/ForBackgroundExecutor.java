package com.facebook.iorg.common.a;

/**
 * Qualifier for Executor that does general purposes work in background
 */
@com.google.inject.BindingAnnotation
public @interface ForBackgroundExecutor {
}
