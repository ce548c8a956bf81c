package com.facebook.iorg.common.a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier annotation for Executor service that represents Main Thread
 */
@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface ForMainThread {
}
