package com.facebook.common.executors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Qualifier for the shared ListeningExecutorService (a cached thread pool) that runs background
 * work such as fetches and history loads.
 */
@com.google.inject.BindingAnnotation
@Retention(RetentionPolicy.RUNTIME)
public @interface BackgroundExecutorService {
}
